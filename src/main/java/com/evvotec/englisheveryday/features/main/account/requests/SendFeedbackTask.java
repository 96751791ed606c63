/*
 * Submits user feedback through api.submitSurvey: the arguments become a string map, the device
 * type is fixed to Android, and the enqueued Call is returned for cancellation while the result
 * goes to the inherited callback.
 */
package com.evvotec.englisheveryday.features.main.account.requests;

import android.text.TextUtils;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import retrofit2.Call;

import java.util.HashMap;

public class SendFeedbackTask extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;

    public SendFeedbackTask(ApiService apiService) {
        api = apiService;
    }

    public Call<BaseResponse> sendFeedback(String deviceToken, String comment, String email, String category) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceToken", deviceToken);
        params.put("comment", comment);
        params.put("deviceType", "Android");
        params.put("category", category);

        // TextUtils.isEmpty treats null and "" alike, so a blank email leaves the key out entirely
        // instead of sending an empty value.
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }

        Call<BaseResponse> call = api.submitSurvey(params);
        call.enqueue(this);
        return call;
    }
}
