/*
 * Declares callbacks for one game's events: accepted or rejected words, turn and score changes,
 * game start, plain messages and errors.
 */
package com.evvotec.englisheveryday.features.game.ui;

public interface GameEventListener {
    void onWordAccepted(String from, int points, boolean isMyTurn);
    void onWordRejected(String from, int result);
    void onTurnChanged(int turn, int totalPoints);
    void onScoreUpdate(String from, int points, int totalMatchId);
    void onGameStart();
    void onMessage(String message);
    void onError(String errorMessage);
}
