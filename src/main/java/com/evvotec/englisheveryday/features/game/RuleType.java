/*
 * Kinds of word rule: last character, a character that is not allowed, begin and end characters,
 * and minimum length.
 */
package com.evvotec.englisheveryday.features.game;

public enum RuleType {
    LAST_CHARACTER,
    NOT_ALLOW_CHARACTER,
    BEGIN_END_CHARACTER,
    MIN_LENGTH
}
