/*
 * Contract for the translation screen: the presenter pushes the final text through showTranslation
 * and readable errors through showErrorMessage.
 */
package com.evvotec.englisheveryday.translate;

import com.evvotec.englisheveryday.fragments.ModelView;
import com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService;

public interface GoogleTranslateView extends ModelView<GoogleTranslateApiService> {
    void showTranslation(String translation);
    void showErrorMessage(String error);
}
