package com.evvotec.englisheveryday.features.writer.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import m.b_2;

public class WriterLookupRequest extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;

    public WriterLookupRequest(ApiService api) {
        this.api = api;
    }

    /**
     * Calls removeFavoriteShortWriting with the id and returns the call after passing this source
     * to it.
     */
    public b_2<BaseResponse> load(String writingId) {
        b_2<BaseResponse> call = api.removeFavoriteShortWriting(writingId);
        call.W(this);
        return call;
    }

}
