/*
 * Fetches search suggestions for a query through SuggestionService.getSearchSuggestions. The call
 * is enqueued with this RetrofitDataSource as the callback and returned so the caller can cancel
 * it.
 */
package com.evvotec.englisheveryday.features.website.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.SuggestionResponse;
import com.evvotec.englisheveryday.network.api.SuggestionService;

import retrofit2.Call;

public class WebInfoRequest extends RetrofitDataSource<SuggestionResponse> {
    protected SuggestionService api;

    public WebInfoRequest(SuggestionService api) {
        this.api = api;
    }

    public Call<SuggestionResponse> fetchWebInfo(String query) {
        Call<SuggestionResponse> call = api.getSearchSuggestions(query);
        call.enqueue(this);
        return call;
    }
}
