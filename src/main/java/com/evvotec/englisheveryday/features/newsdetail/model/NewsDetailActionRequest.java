/*
 * Sends a device action to the API. postDeviceAction puts the action and device token into a
 * string map and passes it to ApiService.updateFreeTimesHighlight. The call is enqueued with this
 * object as its callback, so RetrofitDataSource handles the response, and the Call is returned so
 * the caller can cancel it.
 */
package com.evvotec.englisheveryday.features.newsdetail.model;

import java.util.HashMap;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class NewsDetailActionRequest extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;


    public NewsDetailActionRequest(ApiService api) {
        this.api = api;
    }


    public retrofit2.Call<BaseResponse> postDeviceAction(String deviceToken, String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("deviceToken", deviceToken);
        retrofit2.Call<BaseResponse> call = api.updateFreeTimesHighlight(params);
        call.enqueue(this);
        return call;
    }

}
