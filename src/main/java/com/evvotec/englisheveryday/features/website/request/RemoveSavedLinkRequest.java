/*
 * Removes a favorite website on the server by its id through api.removeFavoriteWebsite. The call
 * is enqueued with this object as the callback and returned so the caller can cancel it.
 */
package com.evvotec.englisheveryday.features.website.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import retrofit2.Call;

public class RemoveSavedLinkRequest extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public RemoveSavedLinkRequest(ApiService api) {
        this.api = api;
    }

    public Call<BaseResponse> removeWebsite(String id) {
        Call<BaseResponse> call = this.api.removeFavoriteWebsite(id);
        call.enqueue(this);
        return call;
    }
}
