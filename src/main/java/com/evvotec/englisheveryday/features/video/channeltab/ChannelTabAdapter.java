/*
 * Presenter for a list of Chanel items. createModel supplies a new CategoryListSource, and the
 * ListPresenter base works with that model and the given ListView.
 */
package com.evvotec.englisheveryday.features.video.channeltab;

import android.content.Context;

import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Chanel;
import com.evvotec.englisheveryday.features.video.data.remote.CategoryListSource;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class ChannelTabAdapter extends ListPresenter<Chanel> {

    public ChannelTabAdapter(Context context, ListView view) {
        super(context, view);
    }

    @Override
    protected PagedListDataSource<Chanel> createModel() {
        // Each call returns a new source, so presenters do not share category data.
        return new CategoryListSource();
    }

}
