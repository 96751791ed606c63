/*
 * Pages through videos keyed either by category or by channel, with an option to ask for popular
 * videos only. fetchPage picks the query name from isCategory, adds page and size, and adds
 * popular=true when requested. extractItems returns the video list from the response, or an empty
 * list. Unlike CategoryVideoSource and ChannelVideoSource, it sends no filterId and keeps no
 * filter list.
 */
package com.evvotec.englisheveryday.features.video.data.remote;

import android.text.TextUtils;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.entities.VideoListResponse2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListSource extends PagedRetrofitDataSource<Video, VideoListResponse2> {

    private boolean isCategory, popularOnly;
    private String key;

    public VideoListSource(boolean isCategory, boolean popularOnly, String key) {
        super(RetrofitClient.getDefaultApi());
        this.isCategory = isCategory;
        this.key = key;
        this.popularOnly = popularOnly;
    }

    @Override
    protected void fetchPage(int page, int size) {
        Map<String, String> queries = new HashMap<>();
        // An empty key sends no query parameters at all, including popular.
        if (!TextUtils.isEmpty(key)) {
            // Example: isCategory true with key x sends category=x, and false sends channel=x.
            queries.put(isCategory ? "category" : "channel", key);
            queries.put("page", String.valueOf(page));
            queries.put("size", String.valueOf(size));
            if (popularOnly) {
                queries.put("popular", "true");
            }
        }
        apiService.getVideos(queries).enqueue(this);
    }

    @Override
    protected List<Video> extractItems(Object response) {
        VideoListResponse2.VideoListData data = ((VideoListResponse2) response).getData();
        if (data != null) {
            return data.getVideoList();
        }
        return Collections.emptyList();
    }
}
