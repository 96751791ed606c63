/*
 * Loads video results for one keyword and query through a HighlightRequestSource, which
 * createModel builds with the device's Android ID. A data-change listener passes the source's
 * result to the view as a VideoResponse. An ApiException with code 4 hides the progress indicator;
 * any other error is ignored. setQuery stores a new query before asking the base presenter to
 * reload, and destroy clears the listeners of the separate action request.
 */
package com.evvotec.englisheveryday.features.video;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.BaseDataSource;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.VideoResponse;
import com.evvotec.englisheveryday.error.ApiException;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.newsdetail.model.NewsDetailActionRequest;
import com.evvotec.englisheveryday.features.video.data.remote.HighlightRequestSource;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

public class VideoPresenter extends ModelPresenter<HighlightRequestSource> {

    /**
     * The empty default is always overwritten by the constructor argument, which may be null.
     */
    private String                 query = "";
    private String                 keyword;
    private NewsDetailActionRequest actionRequest;
    /**
     * The view is kept in its own VideoView-typed field so the listeners can call showData and
     * setProgressVisible.
     */
    private VideoView               view2;
    private HighlightRequestSource  dataSource;

    public VideoPresenter(Context context, VideoView   view2, String keyword, String query) {
        super(context, view2);
        this.keyword = keyword;
        this.query = query;
        this.view2 = view2;
        // This request is created eagerly but used here only so destroy can clear its listeners.
        actionRequest = new NewsDetailActionRequest(RetrofitClient.getDefaultApi());
    }

    @Override
    public void start() {
        super.start();
    }


    @Override
    public void destroy() {
        super.destroy();
        BaseDataSource request = actionRequest;
        if (request != null) {
            request.clearListeners();
        }
    }

    @Override
    protected HighlightRequestSource createModel() {
        // Each call replaces the dataSource field, so the listeners below read results from the
        // newest source.
        dataSource = new HighlightRequestSource(RetrofitClient.getDefaultApi(), keyword, CommonUtils.getAndroidId(getContext()), query);
        dataSource.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // The result is cast to VideoResponse; a result of any other type would throw
                // ClassCastException here.
                view2.showData((VideoResponse) dataSource.getResult2());
            }
        });
        dataSource.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                // API error code 4 stops the loading indicator
                if (e instanceof ApiException) {
                    // For any other code, or for a non-API error, the progress indicator keeps its
                    // current state.
                    if (((ApiException) e).getCode() == 4) {
                        view2.setProgressVisible(false);
                    }
                }
            }
        });
        return dataSource;
    }

    public void setQuery(String query) {
        // The query is stored before reloadModel() runs, so any model built during the refresh reads
        // the new value.
        this.query = query;
        reloadModel();
    }

}
