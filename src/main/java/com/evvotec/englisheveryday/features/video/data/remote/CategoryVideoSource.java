/*
 * Pages through the videos of one category and keeps the filter options that arrive with each
 * response. fetchPage builds query parameters from the category, page, size and filter id, then
 * enqueues a getVideos call with this source as callback. extractItems returns the video list and
 * stores the response's filter list, which getFilterVideos exposes through FilterableVideos.
 */
package com.evvotec.englisheveryday.features.video.data.remote;

import android.text.TextUtils;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.FilterVideo;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.entities.VideoListResponse2;
import com.evvotec.englisheveryday.features.video.videolist.FilterableVideos;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryVideoSource extends PagedRetrofitDataSource<Video, VideoListResponse2>
        implements FilterableVideos {

    private String category;
    /**
     * Set only in the constructor, so a different filter needs a new source.
     */
    private int filterId = 0;
    private List<FilterVideo> filterVideos;

    public CategoryVideoSource(String category, int filterId) {
        super(RetrofitClient.getDefaultApi());
        this.category = category;
        this.filterId = filterId;
    }

    @Override
    protected void fetchPage(int page, int size) {
        Map<String, String> queries = new HashMap<>();
        // With a null or empty category no entry is added, not even paging, and the request goes
        // out with an empty map.
        if (!TextUtils.isEmpty(category)) {
            queries.put("category", category);
            // Example: page 2 with size 20 sends page=2 and size=20 alongside category and
            // filterId.
            queries.put("page", String.valueOf(page));
            queries.put("size", String.valueOf(size));
            queries.put("filterId", String.valueOf(filterId));
        }
        apiService.getVideos(queries).enqueue(this);
    }

    @Override
    public List<FilterVideo> getFilterVideos() {
        return filterVideos;
    }

    @Override
    protected List<Video> extractItems(Object response) {
        VideoListResponse2.VideoListData data = ((VideoListResponse2) response).getData();
        if (data != null) {
            // Overwritten by each page that has data. It keeps its old value when data is null.
            filterVideos = data.getFilterVideos();
            return data.getVideoList();
        }
        return Collections.emptyList();
    }
}
