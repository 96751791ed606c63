package com.evvotec.englisheveryday.features.game.sound;

/**
 * The sounds a game screen plays for its events; pause stops new sounds until resume, and release
 * frees the player for good.
 */
public interface GameTimer {
    void playWordSent();

    void playWordFail();

    void playWordComing();

    void playWin();

    void playLose();

    void pause();

    void resume();

    void release();
}
