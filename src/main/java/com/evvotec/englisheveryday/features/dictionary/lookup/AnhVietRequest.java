/*
 * Starts an asynchronous AnhViet dictionary lookup through ApiService. It passes this object as
 * the Retrofit callback, so the inherited RetrofitDataSource receives the DictionaryResponse.
 */
package com.evvotec.englisheveryday.features.dictionary.lookup;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.DictionaryResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class AnhVietRequest extends RetrofitDataSource<DictionaryResponse> {

    protected ApiService apiService;

    public AnhVietRequest(ApiService apiService) {
        this.apiService = apiService;
    }

    public void fetch(String word) {
        apiService.getAnhVietWord(word).enqueue(this);
    }
}
