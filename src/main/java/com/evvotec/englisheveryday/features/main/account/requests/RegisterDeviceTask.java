/*
 * Sends this device's Android ID to api.deleteDevice each time getItemCount runs; the BaseResponse
 * goes to the callback methods inherited from RetrofitDataSource.
 */
package com.evvotec.englisheveryday.features.main.account.requests;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

public class RegisterDeviceTask extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;

    public RegisterDeviceTask(ApiService apiService) {
        api = apiService;
    }

    @Override
    public void getItemCount() {
        // The ID is read at call time from the application context and is not stored in a field.
        String deviceToken = CommonUtils.getAndroidId(App.getAppContext());
        api.deleteDevice(deviceToken).enqueue(this);
    }
}
