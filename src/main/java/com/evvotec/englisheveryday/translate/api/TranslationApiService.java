/*
 * Asks the app's API to translate a paragraph from English into the user's primary language,
 * acting as its own Retrofit callback.
 */
package com.evvotec.englisheveryday.translate.api;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.ParagraphTranslationResponse;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.network.api.ApiService;

import retrofit2.Call;

import java.util.HashMap;

public class TranslationApiService extends RetrofitDataSource<ParagraphTranslationResponse> {
    protected ApiService api;
    public TranslationApiService(ApiService api) {
        this.api = api;
    }

    /**
     * Sends the text unchanged with target and source language codes, enqueues the call with this
     * source as the callback and returns it for cancelling.
     */
    public Call<ParagraphTranslationResponse> translateParagraph(String text) {
        String language = AppPreferences.getInstance().getPrimaryLanguage();
        HashMap<String, String> params = new HashMap<>();
        params.put("paragraph", text);
        params.put("targetLanguage", language);
        params.put("sourceLanguage", "en");
        Call<ParagraphTranslationResponse> response = api.addTranslator(params);
        response.enqueue(this);
        return response;
    }
}
