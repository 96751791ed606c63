/*
 * Enqueues ApiService.hideShortWriter for the given id, with this object as the callback, and
 * returns the Call so the caller can cancel it.
 */
package com.evvotec.englisheveryday.features.writer.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import retrofit2.Call;

public class WriterByIdRequest extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public WriterByIdRequest(ApiService api) {
        this.api = api;
    }

    /**
     * Unlike the favorite-adding requests, no superclass step runs before the call is enqueued.
     */
    public Call<BaseResponse> load(String writingId) {
        Call<BaseResponse> call = api.hideShortWriter(writingId);
        call.enqueue(this);
        return call;
    }

}
