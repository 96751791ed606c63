/*
 * Screen contract for the bot match: GamePresenter calls these methods to show errors, bot taunts
 * and words, accepted user words with totals, a waiting state, the round-over screen and final
 * scores.
 */
package com.evvotec.englisheveryday.features.game.multiplayer;

import com.evvotec.englisheveryday.features.game.GameRoom;

public interface GameView {
    void showError(String word, GameRoom err);

    void showWordResult(String word, int totalScore, boolean valid);

    void showBotWord(String word);

    void showRoundOver(int winner, int mine, int bot);

    void showFinalScore(int mine, int bot);

    void showWordAccepted(String word, int totalScore);

    void showWaiting();
}
