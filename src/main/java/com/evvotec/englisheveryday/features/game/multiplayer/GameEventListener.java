/*
 * Callback contract for game events keyed by room id: typing notices, words that are accepted,
 * sent or rejected, errors, lifecycle start, stop and pause, joining a room with its host and
 * player details, game start with its rule and duration, round and score updates, and a final
 * result.
 */
package com.evvotec.englisheveryday.features.game.multiplayer;

import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.GameRoom;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;

public interface GameEventListener {
    void onTyping(String room, String userName);

    void onWordAccepted(String room, String word);

    void onError(String roomId, AppException message);

    void onWordSent(String roomId, String msg);

    void onWordRejected(String roomId, String msg, GameRoom err);

    void onStart();

    void onStop();

    void onPause();

    void onRoomJoined(String roomId, String playerHost, String hostName, String player1, String player1Name, int nextWordNumber, int status, String nextChar, long room);

    void onGameStart(String player1, String player2, IBaseRuleGame rule, int duration);

    void onRoundEnd(int round, int player1, int player2);

    void onScoreUpdate(String player1, int player2);

    void onResult(String roomId, String player, String key);

}
