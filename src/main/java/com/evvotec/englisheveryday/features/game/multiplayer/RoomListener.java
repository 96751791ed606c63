/*
 * Receives room events from PublicGameManager: connection, the join result with next word number
 * and character, typing notices, words played in the room, word reset, send confirmation,
 * rejection with a reason, errors, and readiness when a turn ends.
 */
package com.evvotec.englisheveryday.features.game.multiplayer;

import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.GameRoom;

public interface RoomListener {
    void onTyping(String room, String userName);

    void onWordReceived(String room, String word, String wordId, String userName, String userId, int wordNo, String nexChar, long createdAt);

    void onWordReset(String roomId, String msg);

    void onError(String roomId, AppException err);

    void onWordSent(String roomId, String msg);

    void onWordRejected(String roomId, String msg, GameRoom err);

    void onJoinRoomSuccess(int nextWordNumber, String nextChar);

    void onReady();

    void onConnected(String message);
}
