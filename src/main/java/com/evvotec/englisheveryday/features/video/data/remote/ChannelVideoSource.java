/*
 * Pages through the videos of one channel and keeps the filter options that come with each
 * response. fetchPage builds the channel, page, size and filterId queries and enqueues getVideos
 * with this source as callback. extractItems stores the filter list for getFilterVideos. When the
 * remote config enables feed ads, it first passes the video list to EventTracker.fillList with
 * VideoAd.class and the configured ad count per items, then returns the list.
 */
package com.evvotec.englisheveryday.features.video.data.remote;

import android.text.TextUtils;

import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.FilterVideo;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.entities.VideoAd;
import com.evvotec.englisheveryday.entities.VideoListResponse2;
import com.evvotec.englisheveryday.features.video.videolist.FilterableVideos;
import com.evvotec.englisheveryday.analytics.EventTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelVideoSource extends PagedRetrofitDataSource<Video, VideoListResponse2>
        implements FilterableVideos {

    private String channel;
    private int filterId = 0;
    private List<FilterVideo> filterVideos;

    public ChannelVideoSource(String channel, int filterId) {
        super(RetrofitClient.getDefaultApi());
        this.channel = channel;
        this.filterId = filterId;
    }

    @Override
    protected void fetchPage(int page, int size) {
        Map<String, String> queries = new HashMap<>();
        // A null or empty channel leaves the map empty, so no paging parameters are sent either.
        if (!TextUtils.isEmpty(channel)) {
            queries.put("channel", channel);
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
            filterVideos = data.getFilterVideos();
            // The flag is read again for every page, so a config change applies from the next page
            // on.
            if (RemoteConfigManager.getInstance().isFeedAdEnabled()) {
                // An exception from fillList is printed and does not stop the page: the video list
                // is still returned.
                try {
                    EventTracker.fillList(data.getVideoList(),
                            VideoAd.class, RemoteConfigManager.getInstance().getAndroidAdNumPerItemsBrief());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return data.getVideoList();
        }
        return Collections.emptyList();
    }
}
