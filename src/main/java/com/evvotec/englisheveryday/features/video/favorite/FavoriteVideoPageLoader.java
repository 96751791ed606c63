/*
 * Loads favorite videos page by page from the default API client, acting as the Retrofit callback
 * for each page request and turning each response into a list of Video items.
 */
package com.evvotec.englisheveryday.features.video.favorite;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.entities.VideoListResponse2;

import java.util.Collections;
import java.util.List;

public class FavoriteVideoPageLoader extends PagedRetrofitDataSource<Video, VideoListResponse2> {
    public FavoriteVideoPageLoader() {
        super(RetrofitClient.getDefaultApi());
    }

    @Override
    protected void fetchPage(int page, int pageSize) {
        apiService.getFavoriteVideos(page, pageSize)
                .enqueue(this);
    }

    @Override
    protected List<Video> extractItems(Object o) {
        // Assumes the response is a VideoListResponse2; missing data gives an empty list instead
        // of null.
        VideoListResponse2.VideoListData data = ((VideoListResponse2) o).getData();
        if (data != null)
            return data.getVideoList();
        else return Collections.emptyList();
    }
}
