/*
 * Presenter for a channel or category video list that keeps the query settings from its
 * constructor and hands them to a new VideoListSource whenever createModel is called.
 */
package com.evvotec.englisheveryday.features.video.channel;

import android.content.Context;

import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.features.video.data.remote.VideoListSource;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class ChannelVideoLoader extends ListPresenter<Video> {
    private String uniqueName;
    private boolean isCategory, sortByPopular;
    public ChannelVideoLoader(Context context, ListView view, String uniqueName, boolean isCategory, boolean sortByPopular) {
        super(context, view);
        this.uniqueName = uniqueName;
        this.isCategory = isCategory;
        this.sortByPopular = sortByPopular;
    }

    /**
     * Each call builds a new source, so the same settings apply to every model it creates.
     */
    @Override
    protected PagedListDataSource<Video> createModel() {
        return new VideoListSource(isCategory, sortByPopular, uniqueName);
    }
}
