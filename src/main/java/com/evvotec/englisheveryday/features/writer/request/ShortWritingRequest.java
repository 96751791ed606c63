package com.evvotec.englisheveryday.features.writer.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;

import m.b_2;

public class ShortWritingRequest extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public ShortWritingRequest(ApiService api) {
        this.api = api;
    }

    /**
     * Sends the id under the "shortWritingId" key and returns the call after passing this source
     * to it.
     */
    public b_2<BaseResponse> load(String writingId) {
        super.getItemCount();
        HashMap<String, String> map = new HashMap<>();
        map.put("shortWritingId", writingId);
        b_2<BaseResponse> call = api.addFavoriteShortWriting(map);
        call.W(this);
        return call;
    }

}
