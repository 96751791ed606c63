package com.evvotec.englisheveryday.features.writer.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import m.b_2;

public class WriterByIdRequest extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public WriterByIdRequest(ApiService api) {
        this.api = api;
    }

    /**
     * Calls hideShortWriter with the id and returns the call after passing this source to it.
     */
    public b_2<BaseResponse> load(String writingId) {
        b_2<BaseResponse> call = api.hideShortWriter(writingId);
        call.W(this);
        return call;
    }

}
