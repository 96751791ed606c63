/*
 * Owns a paged list source from createModel, listens to its errors and data changes, and hands it
 * to the view's setData. start reuses an existing model while reloadList always replaces it, and
 * both load the first page. onDataChanged ends progress for an empty result; otherwise it
 * unsubscribes by default and pushes the model through refresh.
 */
package com.evvotec.englisheveryday.fragments;

import android.content.Context;

import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.presenter.BasePresenter;

public abstract class ListPresenter<E> extends BasePresenter<ListView> {

    protected PagedListDataSource<E> model;

    public ListPresenter(Context context, ListView view) {
        super(context, view);
    }

    @Override
    public void refresh() {
        super.refresh();
        view.setData(model);
    }

    protected abstract PagedListDataSource<E> createModel();

    @Override
    public void start() {
        super.start();
        // Creating the model only when it is null keeps this presenter from being registered twice
        // on the same model.
        if (model == null) {
            model = createModel();
            if (model != null) {
                model.addErrorListener(this);
                model.addDataChangeListener(this);
            }
        }

        if (model != null) {
            model.loadFirstPageIfEmpty();
        }
    }

    /**
     * When true, onDataChanged unsubscribes after the first non-empty change; returning false
     * keeps later changes flowing to refresh.
     */
    protected boolean shouldObserveModel() {
        return true;
    }

    /**
     * Check if the model has data.
     */
    public boolean isLoaded() {
        return model != null && model.hasData();
    }

    public void releaseModel() {
        if (model != null) {
            model.clearListeners();
            model = null;
        }
    }

    public void reloadList() {
        if (model != null) {
            model.clearListeners();
            model = null;
        }
        model = createModel();
        if (model != null) {
            model.addErrorListener(this);
            model.addDataChangeListener(this);
            model.loadFirstPageIfEmpty();
        }
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        if (model == null) {
            return;
        }
        // An empty result keeps the listeners, so a later non-empty change still reaches refresh.
        if (model.isEmpty()) {
            view.hideProgress();
            view.setRefreshing(false);
        } else {
            // Stop observing the model once data arrives.
            if (shouldObserveModel()) {
                model.removeDataChangeListener(this);
                model.removeErrorListener(this);
            }
            // Push data into UI.
            refresh();
        }
    }
}
