/*
 * Outgoing room operations for the public game: connect, join, send a word, send typing, exit,
 * disconnect and set the listener.
 */
package com.evvotec.englisheveryday.features.game.multiplayer;

public interface RoomApi {
    void joinRoom(String name);

    void addWord(String name, String word);

    void connect();

    void exitRoom(String name);

    void disconnect();

    void sendTyping(String name);

    void setListener(RoomListener callback);

}
