/*
 * Presenter for the reading list. It builds a NewsListLoader on the default Retrofit API as its
 * paged model and keeps a reference to it, so the editor news and the suggested-writer item loaded
 * with the list can be read back later.
 */
package com.evvotec.englisheveryday.home.news;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.writer.ListSuggestWriterItem;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

import java.util.List;

public class ReadingPresenter extends ListPresenter<NewsV2> {

    private NewsListLoader dataSource;

    public ReadingPresenter(Context context, ListView view) {
        super(context, view);
    }

    @Override
    protected PagedListDataSource<NewsV2> createModel() {
        dataSource = new NewsListLoader(RetrofitClient.getDefaultApi());
        return dataSource;
    }

    /**
     * Both getters return null until createModel has run.
     */
    public List<NewsV2> getNews() {
        return dataSource == null ? null : dataSource.getEditorNews();
    }

    public ListSuggestWriterItem getSuggestWriter() {
        return dataSource == null ? null : dataSource.getSuggestWriterItem();
    }
}
