/*
 * Kinds of game group: public, offline or private.
 */
package com.evvotec.englisheveryday.features.game;

public enum GroupType {
    PUBLIC_GROUP,
    OFFLINE,
    PRIVATE_GROUP
}
