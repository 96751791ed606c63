package com.evvotec.englisheveryday.features.website.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import m.b_2;

public class RemoveSavedLinkRequest extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public RemoveSavedLinkRequest(ApiService api) {
        this.api = api;
    }

    /**
     * The id is passed through unchanged. The call is returned so the caller can cancel it.
     */
    public b_2<BaseResponse> removeWebsite(String id) {
        b_2<BaseResponse> call = this.api.removeFavoriteWebsite(id);
        call.W(this);
        return call;
    }
}
