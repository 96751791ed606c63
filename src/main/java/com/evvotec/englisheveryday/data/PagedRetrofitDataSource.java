/*
 * Binds the paged list to Retrofit, with this object acting as the Callback. Each page request
 * goes through fetchPage with a limit of 20. Bodies flagged as success are loaded as a page.
 * Failures become a WrappedException for network errors, an ApiException carrying the server's
 * code and message, or an AppException for anything else.
 */
package com.evvotec.englisheveryday.data;

import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.error.ApiException;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;
import com.evvotec.englisheveryday.events.ForceUpdateEvent;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public abstract class PagedRetrofitDataSource<E, R extends BaseResponse> extends PagedListDataSource<E> implements Callback<R> {
    protected ApiService apiService;
    /**
     * Index of the last requested page. The first page is 0 and each next page pre-increments it,
     * so requests go 0, 1, 2.
     */
    private int page = 0;

    public PagedRetrofitDataSource(ApiService apiService) {
        this(apiService, true);
    }

    public PagedRetrofitDataSource(ApiService apiService, boolean prefetchEnabled) {
        super(prefetchEnabled);
        this.apiService = apiService;
    }

    protected abstract void fetchPage(int page, int limit);

    @Override
    protected void loadNextPage() {
        fetchPage(++page, 20);
    }

    @Override
    protected void loadFirstPage() {
        // Resetting to 0 makes later loadNextPage calls continue from 1.
        page = 0;
        fetchPage(page, 20);
    }

    @Override
    protected void refreshPage() {
        fetchPage(page, 20);
    }

    @Override
    public void onFailure(Call<R> call, Throwable t) {
        // The request was cancelled, and then nothing to do here
        if (call.isCanceled()) {
            return;
        }
        t.printStackTrace();
        // Connection, timeout and unknown-host failures are wrapped as WrappedException so they
        // stay distinct from other throwables.
        if (t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
            onError(new WrappedException(t));
        } else {
            onError(new AppException(t));
        }
    }

    @Override
    public void onResponse(Call<R> call, Response<R> response) {
        // The request was cancelled
        if (call.isCanceled()) {
            return;
        }
        if (response.isSuccessful()) {
            BaseResponse features = response.body();
            // The force-update flag is posted on the default EventBus whether or not the body
            // reports success.
            if (features.isForceUpdate()) {
                EventBus.getDefault().post(new ForceUpdateEvent());
            }
            if (features.isSuccess()) {
                onDataLoaded(response.body());
            } else {
                onError(new ApiException(null, features.getCode(), features.getMessage()));
            }
        } else {
            // Notify to receivers, with the specific error of data source
            onError(new AppException("Response is not successful, it was " + response.raw().toString()));
        }
    }

    @Override
    protected boolean checkHasMore(List<E> more) {
        // An empty or missing page marks the end, while a page shorter than 20 still counts as
        // having more.
        return more != null && more.size() > 0;
    }
}
