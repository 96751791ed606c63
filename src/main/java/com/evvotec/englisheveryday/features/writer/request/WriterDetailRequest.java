/*
 * Enqueues ApiService.removeFavoriteShortWriter for the given id, with this object as the
 * callback, and returns the Call so the caller can cancel it.
 */
package com.evvotec.englisheveryday.features.writer.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import retrofit2.Call;

public class WriterDetailRequest extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;

    public WriterDetailRequest(ApiService api) {
        this.api = api;
    }

    public Call<BaseResponse> load(String writingId) {
        // The id is passed directly rather than in a map, unlike the adding request.
        Call<BaseResponse> call = api.removeFavoriteShortWriter(writingId);
        call.enqueue(this);
        return call;
    }

}
