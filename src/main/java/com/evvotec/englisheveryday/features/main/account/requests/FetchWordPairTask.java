/*
 * Requests a TeacherPackResponse for a device ID and keyword through api.getDeeplink, enqueuing
 * the call with this object as the Retrofit callback.
 */
package com.evvotec.englisheveryday.features.main.account.requests;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.TeacherPackResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import retrofit2.Call;

public class FetchWordPairTask extends RetrofitDataSource<TeacherPackResponse> {

    protected ApiService api;

    public FetchWordPairTask(ApiService apiService) {
        api = apiService;
    }

    public Call<TeacherPackResponse> fetchWordPair(String deviceId, String keyword) {
        Call<TeacherPackResponse> call = api.getDeeplink(deviceId, keyword);
        // The Call is returned so the caller can cancel it; the result still arrives through the
        // inherited callback.
        call.enqueue(this);
        return call;
    }
}
