/*
 * Receives either translated text or an error message for display.
 */
package com.evvotec.englisheveryday.features.exercise;

public interface TranslationCallback {
    void onTranslated(String translation);

    void onTranslationError(String error);
}
