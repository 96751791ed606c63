/*
 * Supplies the model for the video history list: createModel overrides the ListPresenter hook and
 * returns a VideoLoader on the default Retrofit API. HistoryVideoFragment casts its data back to
 * VideoLoader, so the two classes must stay paired.
 */
package com.evvotec.englisheveryday.features.history;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.features.history.loaders.VideoLoader;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class HistoryVideoPresenter extends ListPresenter<Video> {

    public HistoryVideoPresenter(Context context, ListView view) {
        super(context, view);
    }

    @Override
    protected PagedListDataSource<Video> createModel() {
        return new VideoLoader(RetrofitClient.getDefaultApi());
    }
}
