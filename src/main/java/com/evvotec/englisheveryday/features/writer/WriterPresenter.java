/*
 * List presenter for writers. Its data source is a WriterInfoRequest built from the current query.
 * The query is read only in createModel, so setQuery has no effect on a model that already exists.
 */
package com.evvotec.englisheveryday.features.writer;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.WriterInfo;
import com.evvotec.englisheveryday.features.writer.request.WriterInfoRequest;

public class WriterPresenter extends ListPresenter<WriterInfo> {
    private WriterInfoRequest dataSource;
    /**
     * The query starts as an empty string, so the first model is created with "" rather than null.
     */
    private String query = "";

    public WriterPresenter(Context context, ListView view) {
        super(context, view);
    }

    @Override
    protected PagedListDataSource<WriterInfo> createModel() {
        dataSource = new WriterInfoRequest(RetrofitClient.getDefaultApi(), query);
        return dataSource;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
