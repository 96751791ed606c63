/*
 * Reports a comment about a news URL to the server through api.addNewsReport. The form carries the
 * device token, the comment, the URL and a fixed "Android" device type. The call is enqueued with
 * this object as the callback and returned.
 */
package com.evvotec.englisheveryday.features.website.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;

import retrofit2.Call;

public class SubmitCommentRequest extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public SubmitCommentRequest(ApiService api) {
        this.api = api;
    }

    public Call<BaseResponse> submitComment(String deviceToken, String comment, String url) {
        HashMap<String, String> data = new HashMap<>();
        data.put("deviceToken", deviceToken);
        data.put("comment", comment);
        data.put("newsUrl", url);
        // The device type is hard-coded, so every report from this class is tagged "Android".
        data.put("deviceType", "Android");
        Call<BaseResponse> call = api.addNewsReport(data);
        call.enqueue(this);
        return call;
    }
}
