/*
 * When getItemCount is called, runs the base step and then asynchronously fetches websites through
 * api.getSuggestionWebsites, with this RetrofitDataSource as the callback.
 */
package com.evvotec.englisheveryday.features.website.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.WebsitesResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import retrofit2.Call;

public class LoadSavedWebsRequest extends RetrofitDataSource<WebsitesResponse> {
    protected ApiService api;

    public LoadSavedWebsRequest(ApiService api) {
        this.api = api;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        // The request is enqueued only after the base getItemCount has run.
        Call<WebsitesResponse> call = api.getSuggestionWebsites();
        call.enqueue(this);
    }
}
