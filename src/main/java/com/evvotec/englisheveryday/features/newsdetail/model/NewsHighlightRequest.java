/*
 * Fetches one news article's detail for a device. The constructor stores the article id, the token
 * and an optional highlight standard. getItemCount first runs the base version, then sends these
 * values with the Android id and enqueues the call with this object as its callback.
 */
package com.evvotec.englisheveryday.features.newsdetail.model;

import android.text.TextUtils;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.NewsDetailResponse;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class NewsHighlightRequest extends RetrofitDataSource<NewsDetailResponse> {
    protected ApiService api;
    private String deviceToken, newsId;

    private String highlightStandard = "";

    public NewsHighlightRequest(ApiService api, String newsId, String deviceToken, String standard) {
        this.api = api;
        this.newsId = newsId;
        this.deviceToken = deviceToken;
        this.highlightStandard = standard;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        Map<String, String> params = new HashMap<>();
        params.put("deviceToken", deviceToken);
        params.put("deviceId", CommonUtils.getAndroidId(App.getAppContext()));
        // TextUtils.isEmpty is true for both null and "", so a missing standard leaves the key out
        // of the request instead of sending an empty value.
        if (!TextUtils.isEmpty(highlightStandard)) {
            params.put("highlightStandard", highlightStandard);
        }
        api.getNewsDetail(newsId, params).enqueue(this);
    }
}
