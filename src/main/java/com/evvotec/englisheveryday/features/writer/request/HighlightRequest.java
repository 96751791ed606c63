/*
 * Requests the detail of one short writing. Despite its name, getItemCount builds the query map
 * and enqueues getShortWritingDetail, with this object as the Retrofit callback for the
 * StatusDetailResponse.
 */
package com.evvotec.englisheveryday.features.writer.request;

import android.text.TextUtils;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.writer.StatusDetailResponse;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class HighlightRequest extends RetrofitDataSource<StatusDetailResponse> {

    protected ApiService api;
    private String writingId;
    private String deviceToken;
    private String highlightStandard = "";

    public HighlightRequest(ApiService api, String writingId, String deviceToken, String highlightStandard) {
        this.api = api;
        this.writingId = writingId;
        this.deviceToken = deviceToken;
        this.highlightStandard = highlightStandard;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        Map<String, String> map = new HashMap<>();
        map.put("deviceToken", deviceToken);
        // The device id is read from the app context on every call.
        map.put("deviceId", CommonUtils.getAndroidId(App.getAppContext()));
        // TextUtils.isEmpty is true for null and for empty text, so in both cases the
        // highlightStandard parameter is left out of the request.
        if (!TextUtils.isEmpty(highlightStandard)) {
            map.put("highlightStandard", highlightStandard);
        }
        api.getShortWritingDetail(writingId, map).enqueue(this);
    }

}
