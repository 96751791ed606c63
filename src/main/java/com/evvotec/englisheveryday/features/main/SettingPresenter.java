/*
 * Starts the Retrofit call returned by ApiService.removeFavoriteBlog for the given user id, with
 * this data source as its callback. It returns that same enqueued call, which the caller can
 * cancel.
 */
package com.evvotec.englisheveryday.features.main;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class SettingPresenter extends RetrofitDataSource<BaseResponse> {
    protected ApiService repository;

    public SettingPresenter(ApiService repository) {
        this.repository = repository;
    }

    public retrofit2.Call<BaseResponse> loadSettings(String userId) {
        retrofit2.Call<BaseResponse> call = repository.removeFavoriteBlog(userId);
        call.enqueue(this);
        return call;
    }
}
