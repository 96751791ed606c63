/*
 * Bridges a data source and a view. As an error listener it turns each error into a display
 * message through ErrorMessages, and as a data change listener it shows data on change. start
 * shows the loading state unless the view already reports that it is loading.
 */
package com.evvotec.englisheveryday.presenter;

import android.content.Context;

import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;
import com.evvotec.englisheveryday.view.WordViewCallback;

public abstract class BasePresenter<V extends WordViewCallback> implements Presenter {
    private Context context;
    protected V view;

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
    }

    public void refresh() {
        view.showData();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void start() {
        if (view != null && !view.isLoading()) {
            view.showLoading();
        }
    }

    @Override
    public void onError(AppException error) {
        view.showError(ErrorMessages.getErrorMessage(context, error));
    }

    @Override
    public void onDataChanged() {
        // Skips showing data when the view reports that it is not added.
        if (view.isAdded()) {
            view.showData();
        }
    }
}
