package com.evvotec.englisheveryday.features.dictionary;

/**
 * A dictionary tab that may consume the back key; returns true when it did.
 */
public interface BackPressHandler {
    boolean handleBackPress();
}
