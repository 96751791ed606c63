/*
 * List presenter that pages WriterStatusItem entries through WriterStatusRequest and runs
 * single-status lookups through WriterLookupRequest. searchWriter records the status id and starts
 * a lookup. When the lookup reports a data change, the recorded id is handed to the
 * StatusChangeListener and then reset. Only one lookup call is tracked at a time, and starting a
 * new one cancels the previous one. refresh does nothing while no user is signed in.
 */
package com.evvotec.englisheveryday.features.writer;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.home.WriterStatusItem;
import com.evvotec.englisheveryday.features.writer.request.WriterLookupRequest;
import com.evvotec.englisheveryday.features.writer.request.WriterStatusRequest;
import com.evvotec.englisheveryday.analytics.AuthHelper;

import retrofit2.Call;

public class WriterStatusPresenter extends ListPresenter<WriterStatusItem> {
    private String pendingWriterId;
    private Call<BaseResponse> pendingCall;
    /**
     * The lookup source is created once per presenter and is not rebuilt by releaseModel. The
     * listener added in the constructor therefore stays attached for the presenter's whole life.
     */
    private WriterLookupRequest repository = new WriterLookupRequest(RetrofitClient.getDefaultApi());

    public WriterStatusPresenter(Context context, ListView view, StatusChangeListener listener) {
        super(context, view);
        repository.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                listener.onWriterChanged(pendingWriterId);
                // The id is reset after each report, so a later change that no searchWriter
                // started reports "" rather than an old id.
                pendingWriterId = "";
            }
        });
    }

    @Override
    protected PagedListDataSource<WriterStatusItem> createModel() {
        return new WriterStatusRequest(RetrofitClient.getDefaultApi());
    }

    @Override
    public void releaseModel() {
        super.releaseModel();
        // Releasing the model also forgets any recorded lookup id.
        pendingWriterId = "";
    }


    @Override
    public void refresh() {
        if (AuthHelper.isSignedIn()) {
            super.refresh();
        }
    }

    public void clearAll() {
        if (model != null && model.getItems() != null) {
            // The items are cleared before releaseModel runs. releaseModel is only reached when a
            // model with items exists.
            model.getItems().clear();
            releaseModel();
        }
        if (pendingCall != null) {
            // The in-flight lookup is cancelled whether or not a model existed.
            pendingCall.cancel();
        }
    }

    public void searchWriter(String statusId) {
        // Only the latest lookup stays pending. For example, searchWriter("a") followed by
        // searchWriter("b") cancels the call for a and records b.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        pendingWriterId = statusId;
        pendingCall = repository.load(statusId);
    }
}
