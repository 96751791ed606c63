/*
 * Posts a news id through ApiService.addBookmark and enqueues the call with this object as its
 * callback, so RetrofitDataSource handles the BaseResponse. The returned Call lets the caller
 * cancel the request.
 */
package com.evvotec.englisheveryday.features.newsdetail.model;

import java.util.HashMap;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class NewsDetailRequest extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;


    public NewsDetailRequest(ApiService api) {
        this.api = api;
    }


    public retrofit2.Call<BaseResponse> getNewsDetail(String newsId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("newsId", newsId);
        retrofit2.Call<BaseResponse> call = api.addBookmark(params);
        call.enqueue(this);
        return call;
    }

}
