/*
 * Sends text to a Google translate endpoint, from English into the user's primary language, and
 * acts as its own Retrofit callback for the TranslateResponse.
 */
package com.evvotec.englisheveryday.translate.api;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.TranslateResponse;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.network.api.UrlSearchService;

import retrofit2.Call;

public class GoogleTranslateApiService extends RetrofitDataSource<TranslateResponse> {

    protected UrlSearchService api;
    public GoogleTranslateApiService(UrlSearchService api) {
        this.api = api;
    }

    /**
     * A null text becomes ""; the base URL can be replaced through the system property
     * app.translate.url, and the language code fills %s.
     */
    public Call<TranslateResponse> translate(String extraText) {
        String text = extraText == null ? "" : extraText;
        String language = AppPreferences.getInstance().getPrimaryLanguage();
        // Byte order marks are replaced with spaces before sending
        Call<TranslateResponse> response = api.searchByUrl(String.format(System.getProperty("app.translate.url", "https://translate.googleapis.com/") + "translate_a/single?client=gtx&sl=en&tl=%s&dt=t", language), text.replaceAll("\ufeff", " "));
        // The call is enqueued with this source as the callback and also returned, so the caller
        // can cancel it.
        response.enqueue(this);
        return response;
    }
}
