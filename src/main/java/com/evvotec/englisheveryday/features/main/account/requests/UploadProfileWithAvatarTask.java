package com.evvotec.englisheveryday.features.main.account.requests;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.UserResponse;
import com.evvotec.englisheveryday.entities.UserSetting;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadProfileWithAvatarTask extends RetrofitDataSource<UserResponse> {

    protected ApiService api;

    public UploadProfileWithAvatarTask(ApiService apiService) {
        api = apiService;
    }

    public void uploadProfileWithAvatar(String path, String displayName) {
        RequestBody email = RequestBody.create(
                MediaType.parse("text/plain"), AuthHelper.getUserEmail());
        RequestBody providerData = RequestBody.create(
                MediaType.parse("text/plain"), AuthHelper.getSignInProvider());
        RequestBody deviceId = RequestBody.create(
                MediaType.parse("text/plain"), CommonUtils.getAndroidId(App.getAppContext()));
        RequestBody dynamicLink = RequestBody.create(
                MediaType.parse("text/plain"), AppPreferences.getInstance().getDeepLink()
        );
        // For MANUFACTURER "maker" and MODEL "m1" deviceName is "maker-m1"; osInfo is "Android,
        // 33" when SDK_INT is 33.
        String androidDeviceInfo = String.format("%s-%s", Build.MANUFACTURER, Build.MODEL);
        RequestBody deviceName = RequestBody.create(
                MediaType.parse("text/plain"), androidDeviceInfo
        );
        RequestBody osInfo = RequestBody.create(
                MediaType.parse("text/plain"), "Android, " + Build.VERSION.SDK_INT
        );

        Map<String, RequestBody> map = new HashMap<>();

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            // The part name also carries the file name of the multipart upload
            String fileName = "avatarFile\"; filename=\"pp.png\" ";
            map.put(fileName, requestFile);
        }
        map.put("email", email);
        if (!TextUtils.isEmpty(displayName)) {
            map.put("displayName", RequestBody.create(MediaType.parse("text/plain"), displayName));
        }
        map.put("providerData", providerData);
        map.put("deviceId", deviceId);
        map.put("dynamicLink", dynamicLink);
        map.put("deviceName", deviceName);
        map.put("osInfo", osInfo);
        // Settings are optional: with none saved only the profile parts go out, and each setting
        // field is added only when non-empty.
        UserSetting setting = AppPreferences.getInstance().getUserSetting();
        if (setting != null) {
            if (!TextUtils.isEmpty(setting.getLevel())) {
                map.put("level", RequestBody.create(MediaType.parse("text/plain"), setting.getLevel()));
            }
            if (!TextUtils.isEmpty(setting.getGoal())) {
                map.put("goal", RequestBody.create(MediaType.parse("text/plain"), setting.getGoal()));
            }
            if (!TextUtils.isEmpty(setting.getNativeLanguage())) {
                map.put("nativeLanguage", RequestBody.create(MediaType.parse("text/plain"), setting.getNativeLanguage()));
            }
            // Unlike the other fields, topics are serialised with Gson into a JSON part, so an
            // empty topic list is left out rather than sent as an empty array.
            if (setting.getTopics() != null && setting.getTopics().size() > 0) {
                String json = new Gson().toJson(setting.getTopics());
                map.put("topics", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
            }
        }
        // The Call is not kept, so outcomes reach only the inherited callback methods and the
        // request cannot be cancelled through this task.
        api.login(map).enqueue(this);
    }
}
