/*
 * Receives lookup outcomes: a dictionary result, a plain translation, an error message, or a
 * loading state.
 */
package com.evvotec.englisheveryday.features.dictionary.shortdict;

import com.evvotec.englisheveryday.entities.shortdict.ShortDictData;

public interface ShortDictCallback {
    void showResult(ShortDictData data);
    void showTranslation(String translated);
    void showError(String message);
    void showLoading();
}
