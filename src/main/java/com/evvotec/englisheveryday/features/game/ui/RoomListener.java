/*
 * Declares callbacks for finding and running a room: creation, a match found with a bot, cancelled
 * search, waiting and ready players, timeout, errors, chat and round results.
 */
package com.evvotec.englisheveryday.features.game.ui;

import com.evvotec.englisheveryday.error.AppException;

public interface RoomListener {
    void onRoomCreated();
    void onMatchFound(String roomId, String humanPlayer, String difficulty, String botPlayer, int mode, String ruleName, long botStake);
    void onSearchCancelled();
    void onWaitingFor(String who);
    void onPlayerReady(String who);
    void onTimeout();
    void onRoomError(AppException appException);
    void onChatMessage(String message);

    void onRoundResult(int mode, String message);
}
