/*
 * Sends the device's OneSignal player id and Android id to the notification-settings endpoint. The
 * call is enqueued with this data source as its callback. A listener added in the constructor
 * waits for the asynchronous response and sets the token preference flag only when a successful
 * result arrives.
 */
package com.evvotec.englisheveryday.features.invite.friends;

import com.onesignal.OneSignal;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import retrofit2.Call;

import java.util.HashMap;

public class RegisterPlayerRequest extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public RegisterPlayerRequest(ApiService api) {
        this.api = api;

        // Added before any call can be enqueued, so every response reaches it. A null result or an
        // unsuccessful one leaves the preference flag unchanged.
        addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (getResult2() != null) {
                    if (getResult2().isSuccess()) {
                        AppPreferences.getInstance().setUpdateTokenDeviceId(true);
                    }
                }
            }
        });
    }

    public Call<BaseResponse> registerPlayer() {
        // The player id is read at call time and put into the map as returned, without any check.
        String playerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("onesignalPlayerId", playerId);
        params.put("deviceId", CommonUtils.getAndroidId(App.getAppContext()));

        Call<BaseResponse> apiCall = api.updateNotificationSettings(params);
        // Runs the call with this data source as its callback
        apiCall.enqueue(this);

        return apiCall;
    }

}
