/*
 * An AppException subclass whose message is the action string passed in.
 */
package com.evvotec.englisheveryday.features.game;

import com.evvotec.englisheveryday.error.AppException;

public class GameRoom extends AppException {
    public GameRoom(String action) {
        super(action);
    }
}
