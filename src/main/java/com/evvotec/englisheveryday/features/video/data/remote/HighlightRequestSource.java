/*
 * Fetches one video's detail from an endpoint the caller gives. After the base call, getItemCount
 * collects the device token, the Android ID of the app instance and an optional highlight standard
 * into a map, then enqueues getVideoDetail with this source as callback.
 */
package com.evvotec.englisheveryday.features.video.data.remote;

import android.text.TextUtils;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.VideoResponse;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class HighlightRequestSource extends RetrofitDataSource<VideoResponse> {

    private String deviceToken;
    protected ApiService api;
    private String endpoint;
    private String highlightStandard = "";

    public HighlightRequestSource(ApiService api, String endpoint, String deviceToken, String highlightStandard) {
        this.api = api;
        this.endpoint = endpoint;
        this.deviceToken = deviceToken;
        this.highlightStandard = highlightStandard;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        Map<String, String> extraData = new HashMap<>();
        extraData.put("deviceToken", deviceToken);
        extraData.put("deviceId", CommonUtils.getAndroidId(App.getInstance()));
        // A null or empty highlightStandard is left out of the map. deviceToken is always put,
        // even when it is null.
        if (!TextUtils.isEmpty(highlightStandard)) {
            extraData.put("highlightStandard", highlightStandard);
        }
        api.getVideoDetail(endpoint, extraData).enqueue(this);
    }

}
