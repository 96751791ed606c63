/*
 * Connects a game session to a GameEventListener screen for play against the bot. The constructor
 * makes this object the session's view, so session events arrive in the show* methods, which
 * forward them to the screen and play sounds through the GameTimer. The remaining public methods
 * pass the screen's actions back to the session.
 */
package com.evvotec.englisheveryday.features.game.presenter;

import com.evvotec.englisheveryday.features.game.GameRoom;
import com.evvotec.englisheveryday.features.game.multiplayer.GamePresenter;
import com.evvotec.englisheveryday.features.game.multiplayer.GameView;
import com.evvotec.englisheveryday.features.game.sound.GameTimer;
import com.evvotec.englisheveryday.features.game.ui.GameEventListener;

/**
 * Adapts GamePresenter view callbacks to the GameEventListener screen, pairing most of them with a
 * sound from the timer.
 */
public class BotGamePresenter implements GameView {
    /**
     * This is the GamePresenter from the multiplayer package, imported explicitly, which shadows
     * the GamePresenter class in this package.
     */
    private GamePresenter session;
    private GameEventListener screen;
    private GameTimer timer;

    public BotGamePresenter(GamePresenter session, GameEventListener screen, GameTimer timer) {
        this.session = session;
        this.screen = screen;
        this.timer = timer;
        // Registration happens in the constructor, so session callbacks can arrive before start()
        // is called.
        this.session.setView(this);
    }

    public void start() {
        session.cancelBotTurn();
        timer.release();
    }

    @Override
    public void showError(String error, GameRoom room) {
        // The error argument is not shown; the text comes from room, which must not be null.
        screen.onError(room.getMessage());
        timer.playWordFail();
    }

    @Override
    public void showWordResult(String word, int score, boolean isValid) {
        timer.playWordComing();
        screen.onWordAccepted(word, score, isValid);
    }

    @Override
    public void showBotWord(String word) {
        screen.onMessage(word);
    }

    @Override
    public void showRoundOver(int resultCode, int p1Score, int p2Score) {
        timer.playLose();
        // A resultCode of 0 selects the first message; every other value selects the second.
        screen.onScoreUpdate(resultCode == 0 ? "Thua, het gio roi" : "hooooo", p1Score, p2Score);
    }

    @Override
    public void showFinalScore(int p1Score, int p2Score) {
        timer.playWin();
        screen.onTurnChanged(p1Score, p2Score);
    }

    @Override
    public void showWordAccepted(String word, int score) {
        screen.onWordRejected(word, score);
        timer.playWordSent();
    }

    @Override
    public void showWaiting() {
        screen.onGameStart();
    }

    public void pauseTimer() {
        if (this.timer != null) {
            this.timer.resume();
        }
    }

    public void resumeTimer() {
        if (this.timer != null) {
            this.timer.pause();
        }
    }

    public void onIdle() {
    }

    public void sendMessage(String message) {
        session.submitWord(message);
    }

    public void skipTurn() {
        session.startRound();
    }
}
