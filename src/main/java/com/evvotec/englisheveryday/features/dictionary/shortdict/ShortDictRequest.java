/*
 * Sends a short-dictionary query for one word through the default API. The RetrofitDataSource base
 * is passed to enqueue as the Retrofit callback, so listeners registered on the base react to the
 * response.
 */
package com.evvotec.englisheveryday.features.dictionary.shortdict;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.shortdict.ShortDictResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;
import java.util.Map;
import retrofit2.Call;

public class ShortDictRequest extends RetrofitDataSource<ShortDictResponse> {
    protected ApiService api;

    private String word;

    public ShortDictRequest(String word) {
        this.word = word;
        api = RetrofitClient.getDefaultApi();
    }

    public void fetch(boolean replaceVI2EN) {

        super.getItemCount();

        Map<String, String> data = new HashMap<>();
        data.put("word", word);
        // lang is vi when replaceVI2EN is true and en otherwise.
        data.put("lang", replaceVI2EN ? "vi" : "en");

        Call<ShortDictResponse> call = api.getShortDictionary(data);
        // The call runs asynchronously, and its outcome reaches listeners through the base class
        // rather than as a return value.
        call.enqueue(this);
    }
}
