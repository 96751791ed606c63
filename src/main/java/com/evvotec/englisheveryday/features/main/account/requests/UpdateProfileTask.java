/*
 * Builds a multipart profile update and enqueues api.updateUserInfo with this object as callback
 * for the UserResponse. Email and sign-in provider come from AuthHelper, the device ID from the
 * app context, the deep link from AppPreferences, and device name and OS text from
 * android.os.Build. Each value becomes a text/plain part keyed by its field name, with avatar and
 * display name added only when given.
 */
package com.evvotec.englisheveryday.features.main.account.requests;

import android.os.Build;
import android.text.TextUtils;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.UserResponse;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateProfileTask extends RetrofitDataSource<UserResponse> {

    protected ApiService api;

    public UpdateProfileTask(ApiService apiService) {
        api = apiService;
    }

    public void updateProfile(String path, String displayName) {
        RequestBody email = RequestBody.create(
                MediaType.parse("text/plain"), AuthHelper.getUserEmail());
        RequestBody providerData = RequestBody.create(
                MediaType.parse("text/plain"), AuthHelper.getSignInProvider());
        RequestBody deviceId = RequestBody.create(
                MediaType.parse("text/plain"), CommonUtils.getAndroidId(App.getAppContext()));
        RequestBody dynamicLink = RequestBody.create(
                MediaType.parse("text/plain"), AppPreferences.getInstance().getDeepLink()
        );
        // With MANUFACTURER "maker" and MODEL "m1" this gives "maker-m1"; osInfo likewise becomes
        // "Android, 33" when SDK_INT is 33.
        String androidDeviceInfo = String.format("%s-%s", Build.MANUFACTURER, Build.MODEL);
        RequestBody deviceName = RequestBody.create(
                MediaType.parse("text/plain"), androidDeviceInfo
        );
        RequestBody osInfo = RequestBody.create(
                MediaType.parse("text/plain"), "Android, " + Build.VERSION.SDK_INT
        );

        // HashMap keeps no insertion order, so the order of the puts below does not fix the order
        // of the parts.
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
        // The Call is not kept, so the request cannot be cancelled through this task.
        api.updateUserInfo(map).enqueue(this);
    }
}
