/*
 * Two ways a game can be played: by speed or by turns.
 */
package com.evvotec.englisheveryday.features.game;

public enum GameMode {
    BY_SPEED,
    BY_TURN;
}
