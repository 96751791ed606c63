package com.evvotec.englisheveryday.features.writer.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import m.b_2;

public class WriterDetailRequest extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;

    public WriterDetailRequest(ApiService api) {
        this.api = api;
    }

    /**
     * Calls removeFavoriteShortWriter. The id is passed directly rather than in a map, unlike
     * ShortWriterRequest.
     */
    public b_2<BaseResponse> load(String writingId) {
        b_2<BaseResponse> call = api.removeFavoriteShortWriter(writingId);
        call.W(this);
        return call;
    }

}
