/*
 * Callbacks the socket layer raises to its game owner: connection, raw events, errors, turn end
 * and lifecycle notices.
 */
package com.evvotec.englisheveryday.features.game.multiplayer;

import com.evvotec.englisheveryday.error.AppException;

public interface GameSocketCallbacks {
    void onConnected(String message);

    void onEvent(Object... objects);

    void onError(String event, AppException throwable);

    void onResume2();

    void onPause2();

    void onTurnEnd();

    void onDestroy2();
}
