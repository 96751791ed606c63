/*
 * Presenter for the list of video channels. createModel supplies a new ChannelListSource, which
 * loads every channel in one request, and the ListPresenter base works with it and the given
 * ListView.
 */
package com.evvotec.englisheveryday.features.video.videolist;

import android.content.Context;

import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Chanel;
import com.evvotec.englisheveryday.features.video.data.remote.ChannelListSource;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class ChannelListAdapter extends ListPresenter<Chanel> {

    public ChannelListAdapter(Context context, ListView view) {
        super(context, view);
    }

    @Override
    protected PagedListDataSource<Chanel> createModel() {
        return new ChannelListSource();
    }

}
