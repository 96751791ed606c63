/*
 * Supplies the writer feed's paged data through a WriterStatusItemRequest built for a single
 * writer id. It also exposes the writer profile that this request holds. The request is created
 * only in createModel, so getWriterInfo returns null before that.
 */
package com.evvotec.englisheveryday.features.writer;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.WriterInfo;
import com.evvotec.englisheveryday.entities.home.WriterStatusItem;
import com.evvotec.englisheveryday.features.writer.request.WriterStatusItemRequest;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class WriterInfoPresenter extends ListPresenter<WriterStatusItem> {
    private String writerId;
    private WriterStatusItemRequest writerInfoDataSource;

    public WriterInfoPresenter(Context context, String writerId, ListView view) {
        super(context, view);
        this.writerId = writerId;
    }

    @Override
    protected PagedListDataSource<WriterStatusItem> createModel() {
        // The request is kept in a field because it is both the list model and the source of the
        // profile returned by getWriterInfo.
        writerInfoDataSource = new WriterStatusItemRequest(RetrofitClient.getDefaultApi(), writerId);
        return writerInfoDataSource;
    }

    public WriterInfo getWriterInfo(){
        if(writerInfoDataSource == null)
            return null;
        return writerInfoDataSource.getWriterInfo();
    }
}
