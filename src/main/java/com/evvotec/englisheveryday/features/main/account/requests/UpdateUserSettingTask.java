/*
 * Sends the non-empty fields of a UserSetting to api.updateSettings and returns the enqueued Call,
 * with the BaseResponse delivered to the inherited callback.
 */
package com.evvotec.englisheveryday.features.main.account.requests;

import android.text.TextUtils;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.UserSetting;
import com.evvotec.englisheveryday.network.api.ApiService;

import retrofit2.Call;

import java.util.HashMap;

public class UpdateUserSettingTask extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public UpdateUserSettingTask(ApiService apiService) {
        api = apiService;
    }

    public Call<BaseResponse> updateSettings(UserSetting setting) {
        HashMap<String, Object> params = new HashMap<>();
        // setting must be non-null because its getters are called directly; level, goal and
        // nativeLanguage are skipped when null or empty.
        if (!TextUtils.isEmpty(setting.getLevel())) {
            params.put("level", setting.getLevel());
        }
        if (!TextUtils.isEmpty(setting.getGoal())) {
            params.put("goal", setting.getGoal());
        }
        if (!TextUtils.isEmpty(setting.getNativeLanguage())) {
            params.put("nativeLanguage", setting.getNativeLanguage());
        }
        // Topics are only null-checked, so an empty topic collection is still sent, unlike the
        // avatar upload task, which drops it.
        if (setting.getTopics() != null) {
            params.put("topics", setting.getTopics());
        }
        // appVersion is always the literal string "128", whatever the settings hold.
        params.put("appVersion", String.valueOf(128));
        Call<BaseResponse> call = api.updateSettings(params);
        call.enqueue(this);
        return call;
    }
}
