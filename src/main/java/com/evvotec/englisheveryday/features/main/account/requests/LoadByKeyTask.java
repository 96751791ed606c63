/*
 * Sends the key given at construction to api.updateNotification when getItemCount is called, with
 * the BaseResponse handled by the inherited callback.
 */
package com.evvotec.englisheveryday.features.main.account.requests;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class LoadByKeyTask extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;
    /**
     * The empty default is always replaced by the constructor argument, which may itself be null.
     */
    private String key = "";

    public LoadByKeyTask(ApiService apiService, String key) {
        api = apiService;
        this.key = key;
    }

    @Override
    public void getItemCount() {
        api.updateNotification(key).enqueue(this);
    }
}
