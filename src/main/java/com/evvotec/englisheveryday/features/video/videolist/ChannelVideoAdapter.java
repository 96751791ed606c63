/*
 * Presenter for the videos of one channel or category. createModel picks CategoryVideoSource or
 * ChannelVideoSource by isCategory and passes the key with the current filter id. setFilterId only
 * records the id, so the id reaches the server once the next model is built. getFilterVideos reads
 * the filter options from the current model when it implements FilterableVideos.
 */
package com.evvotec.englisheveryday.features.video.videolist;

import android.content.Context;

import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.FilterVideo;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.features.video.data.remote.CategoryVideoSource;
import com.evvotec.englisheveryday.features.video.data.remote.ChannelVideoSource;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

import java.util.List;

public class ChannelVideoAdapter extends ListPresenter<Video> {

    private String channelKey;
    private boolean isCategory;
    private int filterId = 0;

    public ChannelVideoAdapter(Context context, ListView view, String channelKey, boolean isCategory) {
        super(context, view);
        this.channelKey = channelKey;
        this.isCategory = isCategory;
        filterId = 0;
    }

    @Override
    protected PagedListDataSource<Video> createModel() {
        if (isCategory) {
            return new CategoryVideoSource(channelKey, filterId);
        }
        return new ChannelVideoSource(channelKey, filterId);
    }

    public List<FilterVideo> getFilterVideos() {
        // Returns null when the model is null or not FilterableVideos. It also returns null while
        // the source holds no filter list yet.
        return model instanceof FilterableVideos ? ((FilterableVideos) model).getFilterVideos() : null;
    }

    public void setFilterId(int id) {
        filterId = id;
    }
}
