/*
 * Requests the hidden words of one video for a given level through Retrofit. The video id, level
 * and device token are fixed at construction, and getItemCount builds the request from them and
 * queues it with this object as the callback, so the VideoResponse reaches the inherited handler.
 */
package com.evvotec.englisheveryday.features.video.videowithgame.latestvideo;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.VideoResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;
import java.util.Map;

public class UpdateLevelRequest extends RetrofitDataSource<VideoResponse> {
    private String videoId;
    private String deviceToken;
    private int level;

    protected ApiService api;

    public UpdateLevelRequest(ApiService api, String videoId, int level, String deviceToken) {
        this.api = api;
        this.videoId = videoId;
        this.deviceToken = deviceToken;
        this.level = level;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        Map<String, String> map = new HashMap<>();
        map.put("deviceToken", deviceToken);
        // The level is sent as its decimal text, so a level of 3 becomes "3" in the map.
        map.put("level", String.valueOf(level));
        api.getHiddenWords(videoId, map).enqueue(this);
    }
}
