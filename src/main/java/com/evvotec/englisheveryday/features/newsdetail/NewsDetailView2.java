/*
 * Callbacks NewsDetailPresenter uses beyond the base model view: translated text, highlight load
 * result or error, and general errors.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import com.evvotec.englisheveryday.fragments.ModelView;
import com.evvotec.englisheveryday.features.newsdetail.model.NewsHighlightRequest;

public interface NewsDetailView2 extends ModelView<NewsHighlightRequest> {

    void showTranslation(String translation);

    void showHighlightError(String highlightError);

    void showError2(String errorMessage);

    void onHighlightsLoaded();
}
