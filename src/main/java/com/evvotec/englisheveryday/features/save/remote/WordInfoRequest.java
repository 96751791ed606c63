/*
 * Sends a word to ApiService.getOxfords, and the PronunciationResponse arrives asynchronously at
 * this RetrofitDataSource.
 */
package com.evvotec.englisheveryday.features.save.remote;

import android.text.TextUtils;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.PronunciationResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;

public class WordInfoRequest extends RetrofitDataSource<PronunciationResponse> {

    protected ApiService api;

    public WordInfoRequest(ApiService api) {
        this.api = api;
    }

    public void loadInfo(String word) {
        HashMap<String, String> params = new HashMap<>();
        // A null or empty word still makes the call, but with an empty parameter map.
        if (!TextUtils.isEmpty(word)) {
            params.put("word", word);
        }
        api.getOxfords(params)
                .enqueue(this);
    }
}
