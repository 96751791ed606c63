/*
 * Declares callbacks for an online match: joining and leaving the room, players arriving, leaving
 * or disconnecting, opponent details, messages, connection and game errors, readiness, score
 * changes, and the rule received for the match along with whose turn it is.
 */
package com.evvotec.englisheveryday.features.game.ui;

import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;

public interface OnlineGameListener {

    void onRoomLeft();

    void onPlayerJoined(String who, int numPlayers);

    void onRoomJoined(String roomId, String hostName, String localName, String otherName, int bet, int myBet, String ruleId);

    void onOpponentInfo(String name, String avatarUrl, String avatarStorePath);

    void onConnectError(String message);

    void onMessageReceived(String msg);

    void onPlayerLeft(String name);

    void onDisconnected();

    void onGameError(AppException error);

    void onGameReady();

    void onScoreChanged(int bet, int betOther, int myTurn);

    void onRuleReceived(String name, String description, IBaseRuleGame rule, int myTurn);
}
