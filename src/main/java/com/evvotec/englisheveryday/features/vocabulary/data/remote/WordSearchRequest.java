/*
 * Sends a word to the vocabulary sync endpoint and reports the result through the inherited
 * Retrofit callback.
 */
package com.evvotec.englisheveryday.features.vocabulary.data.remote;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class WordSearchRequest extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;

    public WordSearchRequest(ApiService api) {
        this.api = api;
    }

    public retrofit2.Call<BaseResponse> searchWord(String word) {
        // The returned call is already enqueued, so callers may cancel it but must not enqueue or
        // execute it again.
        retrofit2.Call<BaseResponse> call = api.syncVocabulary(word);
        call.enqueue(this);
        return call;
    }

}
