/*
 * Sends a search keyword to ApiService.getOxfordsV2, and the OxfordResponse arrives asynchronously
 * at this RetrofitDataSource.
 */
package com.evvotec.englisheveryday.features.save.remote;

import android.text.TextUtils;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.OxfordResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;

public class WordSearchRequest extends RetrofitDataSource<OxfordResponse> {

    protected ApiService api;

    public WordSearchRequest(ApiService api) {
        this.api = api;
    }

    public void search(String keyword) {
        HashMap<String, String> params = new HashMap<>();
        // A null or empty keyword still makes the call, but with no parameters.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("word", keyword);
        }
        api.getOxfordsV2(params)
                .enqueue(this);
    }

}
