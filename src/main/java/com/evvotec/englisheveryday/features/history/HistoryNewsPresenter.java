/*
 * Supplies the data model for the news history list. createModel overrides the ListPresenter hook
 * and returns a NewsLoader on the default Retrofit API, filtered by the audioOnly flag fixed at
 * construction.
 */
package com.evvotec.englisheveryday.features.history;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.features.history.loaders.NewsLoader;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class HistoryNewsPresenter extends ListPresenter<NewsV2> {

    private boolean audioOnly;

    public HistoryNewsPresenter(Context context, ListView view, boolean audioOnly) {
        super(context, view);
        this.audioOnly = audioOnly;
    }

    @Override
    protected PagedListDataSource<NewsV2> createModel() {
        return new NewsLoader(RetrofitClient.getDefaultApi(), audioOnly);
    }
}
