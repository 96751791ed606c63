/*
 * Requests extra word information in the primary language stored in AppPreferences, and the
 * WordExtraResponse arrives asynchronously at this RetrofitDataSource.
 */
package com.evvotec.englisheveryday.features.save.remote;

import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.WordExtraResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class WordTranslationRequest extends RetrofitDataSource<WordExtraResponse> {

    protected ApiService api;

    public WordTranslationRequest(ApiService api) {
        this.api = api;
    }

    public void translate(String keyWord) {
        // The keyword is passed through without an empty check, and the language is read fresh on
        // each call.
        api.getWordInfo(keyWord, AppPreferences.getInstance().getPrimaryLanguage())
                .enqueue(this);
    }

}
