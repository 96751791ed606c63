package com.evvotec.englisheveryday.features.website.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.SuggestionResponse;
import com.evvotec.englisheveryday.network.api.SuggestionService;

import m.b_2;

public class WebInfoRequest extends RetrofitDataSource<SuggestionResponse> {
    protected SuggestionService api;

    public WebInfoRequest(SuggestionService api) {
        this.api = api;
    }

    /**
     * The query is passed through unchanged. The call is returned so the caller can cancel it.
     */
    public b_2<SuggestionResponse> fetchWebInfo(String query) {
        b_2<SuggestionResponse> call = api.getSearchSuggestions(query);
        call.W(this);
        return call;
    }
}
