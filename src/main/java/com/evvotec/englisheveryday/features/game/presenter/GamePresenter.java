/*
 * Relays room events from a RoomApi connection to a screen, plays matching sounds through a
 * GameTimer, and sends the screen's actions back to the connection for one fixed room. It
 * implements the multiplayer RoomListener and registers itself with the connection in its
 * constructor. The screen is a different interface that is also named RoomListener, so it is
 * written fully qualified. joinRoom, sendReady, sendMessage and leaveRoom all use the roomId given
 * at construction, while connect opens the connection.
 */
package com.evvotec.englisheveryday.features.game.presenter;

import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.GameMode;
import com.evvotec.englisheveryday.features.game.GameRoom;
import com.evvotec.englisheveryday.features.game.GroupType;
import com.evvotec.englisheveryday.features.game.RuleType;
import com.evvotec.englisheveryday.features.game.multiplayer.RoomApi;
import com.evvotec.englisheveryday.features.game.multiplayer.RoomListener;
import com.evvotec.englisheveryday.features.game.sound.GameTimer;

public class GamePresenter implements RoomListener {
    private String roomId;
    private RoomApi connection;
    private com.evvotec.englisheveryday.features.game.ui.RoomListener screen;
    private GameTimer timer;

    public GamePresenter(String roomId, String sender, GroupType groupType, RuleType ruleType,
                         GameMode gameMode, RoomApi connection, com.evvotec.englisheveryday.features.game.ui.RoomListener screen,
                         GameTimer timer) {
        this.roomId = roomId;
        this.connection = connection;
        this.screen = screen;
        this.timer = timer;
        // From this call on, events from the connection arrive in the methods below.
        this.connection.setListener(this);
    }

    @Override
    public void onTyping(String sender, String receiver) {
        screen.onTimeout();
    }

    @Override
    public void onWordReset(String sender, String receiver) {
        screen.onSearchCancelled();
    }

    @Override
    public void onError(String sender, AppException e) {
        screen.onRoomError(e);
    }

    @Override
    public void onWordSent(String sender, String receiver) {
        screen.onPlayerReady(receiver);
        timer.playWordSent();
    }

    @Override
    public void onWordRejected(String sender, String mess, GameRoom roomResult) {
        // The screen text comes from roomResult, not from mess, so roomResult must not be null.
        screen.onWaitingFor(roomResult.getMessage());
        timer.playWordFail();
    }

    @Override
    public void onJoinRoomSuccess(int result, String whoIsWin) {
        screen.onRoundResult(result, whoIsWin);
    }

    @Override
    public void onReady() {
        screen.onRoomCreated();
    }

    @Override
    public void onConnected(String room) {
        screen.onChatMessage(room);
    }

    @Override
    public void onWordReceived(String userName, String language, String word, String sender, String receiver, int round, String rule, long id) {
        // The incoming-word sound plays only when receiver differs from the current user id; a
        // word whose receiver equals AuthHelper.getUserId() plays no sound. The screen is notified
        // in both cases, and receiver must not be null.
        if (!receiver.equals(AuthHelper.getUserId())) {
            timer.playWordComing();
        }
        screen.onMatchFound(sender, language, word, receiver, round, rule, id);
    }

    /**
     * The room is left while still connected, then the connection is closed, and the timer's
     * resources are released last.
     */
    public void leaveRoom() {
        connection.exitRoom(roomId);
        connection.disconnect();
        timer.release();
    }

    public void joinRoom() {
        connection.joinRoom(roomId);
    }

    public void pauseTimer() {
        if (timer != null) {
            timer.resume();
        }
    }

    public void resumeTimer() {
        if (timer != null) {
            timer.pause();
        }
    }

    public void sendReady() {
        connection.sendTyping(roomId);
    }

    public void sendMessage(String mess) {
        connection.addWord(roomId, mess);
    }

    public void connect() {
        connection.connect();
    }
}
