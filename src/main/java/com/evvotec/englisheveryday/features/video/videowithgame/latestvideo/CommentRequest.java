/*
 * Sends a user's comment on a video to the server through Retrofit. postComment packs the device
 * token, comment text, video id and a fixed device type of "Android" into one string map. It
 * passes the map to the API call and queues it with this object as the callback, so the response
 * reaches the inherited handler and the returned Call can be cancelled.
 */
package com.evvotec.englisheveryday.features.video.videowithgame.latestvideo;

import android.text.TextUtils;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;

import retrofit2.Call;

public class CommentRequest extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;

    public CommentRequest(ApiService api) {
        this.api = api;
    }

    public Call<BaseResponse> postComment(String device, String comment, String email, String videoId) {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("deviceToken", device);
        headers.put("comment", comment);
        headers.put("videoId", videoId);
        headers.put("deviceType", "Android");
        // The email key is added only when an address is given, so an empty or null email leaves
        // it out of the map.
        if (!TextUtils.isEmpty(email)) {
            headers.put("email", email);
        }
        Call<BaseResponse> call = api.addVideoReport(headers);
        call.enqueue(this);
        return call;
    }
}
