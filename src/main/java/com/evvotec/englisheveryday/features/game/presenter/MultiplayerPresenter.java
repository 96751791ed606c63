/*
 * Sits between a SoloGameManager and an OnlineGameListener screen. The manager reports game events
 * to the GameEventListener methods here, which forward them to the screen and play sounds through
 * a GameTimer. The constructor registers this object with the manager through setView, so events
 * can arrive from then on. The remaining public methods turn screen actions into manager calls,
 * and leaveRoom ends the game, detaches the listeners and releases the timer.
 */
package com.evvotec.englisheveryday.features.game.presenter;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.GameRoom;
import com.evvotec.englisheveryday.features.game.multiplayer.GameEventListener;
import com.evvotec.englisheveryday.features.game.multiplayer.SoloGameManager;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;
import com.evvotec.englisheveryday.features.game.sound.GameTimer;
import com.evvotec.englisheveryday.features.game.ui.OnlineGameListener;

public class MultiplayerPresenter implements GameEventListener {
    private SoloGameManager connection;
    private OnlineGameListener screen;
    private GameTimer timer;

    public MultiplayerPresenter(SoloGameManager connection, OnlineGameListener screen, GameTimer timer) {
        this.connection = connection;
        this.screen = screen;
        this.timer = timer;
        this.connection.setView(this);
    }

    @Override
    public void onTyping(String sender, String receiver) {
        screen.onDisconnected();
    }

    /**
     * Empty: this event neither updates the screen nor plays a sound.
     */
    @Override
    public void onWordAccepted(String sender, String receiver) {

    }

    @Override
    public void onError(String sender, AppException e) {
        screen.onGameError(e);
    }

    @Override
    public void onWordSent(String sender, String receiver) {
        screen.onMessageReceived(receiver);
        timer.playWordSent();
    }

    @Override
    public void onWordRejected(String sender, String message, GameRoom room) {
        // The text comes from room, not from the message argument, so room must not be null.
        screen.onConnectError(room.getMessage());
        timer.playWordFail();
    }

    @Override
    public void onStart() {
        screen.onRoomLeft();
    }

    public void connectToServer() {
        connection.cancelGame();
    }

    public void disconnectFromServer() {
        connection.cancelMatchingOrInvitation();
    }

    public void leaveRoom() {
        // Listeners are removed only after exitGame, so any event raised during exitGame still
        // reaches this presenter.
        connection.exitGame();
        connection.removeListeners();
        timer.release();
    }

    public void pauseTimer() {
        if (timer != null) {
            timer.resume();
        }
    }

    @Override
    public void onStop() {
        screen.onGameReady();
    }

    @Override
    public void onPause() {
        // The status text comes from the app resources through App.getContext(), not from the event.
        screen.onPlayerLeft(App.getContext().getString(R.string.game_msg_connecting));
    }

    @Override
    public void onRoomJoined(String message, String receiver, String sender, String userName, String facebookName, int player1Score, int player2Score, String gameId, long gameTime) {
        // message and gameTime are not forwarded, and userName moves to the first position, ahead
        // of receiver and sender.
        screen.onRoomJoined(userName, receiver, sender, facebookName, player1Score, player2Score, gameId);
    }

    @Override
    public void onGameStart(String sender, String gameId, IBaseRuleGame rule, int messageResponse) {
        screen.onRuleReceived(sender, gameId, rule, messageResponse);
    }

    @Override
    public void onRoundEnd(int roundNumber, int p1Score, int p2Score) {
        // -1 plays the lose sound, and 0 and 1 play the win sound. Any other value, such as 2,
        // plays nothing, yet the screen still gets onScoreChanged(2, p1Score, p2Score).
        switch (roundNumber) {
            case -1:
                timer.playLose();
                break;
            case 0:
                timer.playWin();
                break;
            case 1:
                timer.playWin();
                break;
        }
        screen.onScoreChanged(roundNumber, p1Score, p2Score);
    }

    @Override
    public void onScoreUpdate(String sender, int messageResponse) {
        screen.onPlayerJoined(sender, messageResponse);
    }

    @Override
    public void onResult(String message, String gameId, String receiver) {
        screen.onOpponentInfo(message, gameId, receiver);
    }

    public void resumeTimer() {
        if (timer != null) {
            timer.pause();
        }
    }

    public void sendReady() {
        connection.sendTyping();
    }

    public void cancelReady() {
        connection.addWordTimeOut();
    }

    public void sendMessage(String mess) {
        connection.addWord(mess);
    }

    /**
     * Passes fbName, userName and isInvitation unchanged to requestMatch.
     */
    public void sendMove(String fbName, String userName, boolean isInvitation) {
        connection.requestMatch(fbName, userName, isInvitation);
    }
}
