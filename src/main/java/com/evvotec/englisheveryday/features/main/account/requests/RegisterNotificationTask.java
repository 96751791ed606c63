/*
 * Sends a device's notification registration to api.updateDeviceNotification as a string map and
 * returns the enqueued Call, so the caller can cancel it while the BaseResponse still reaches the
 * inherited callback.
 */
package com.evvotec.englisheveryday.features.main.account.requests;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import retrofit2.Call;

import java.util.HashMap;

public class RegisterNotificationTask extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;

    public RegisterNotificationTask(ApiService apiService) {
        api = apiService;
    }

    public Call<BaseResponse> registerNotification(String deviceToken, String pushToken, String deviceId) {
        // Argument names differ from the keys sent: pushToken goes under notificationToken and
        // deviceId under notificationUserId.
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceToken", deviceToken);
        params.put("notificationToken", pushToken);
        params.put("notificationUserId", deviceId);
        Call<BaseResponse> call = api.updateDeviceNotification(params);
        call.enqueue(this);
        return call;
    }
}
