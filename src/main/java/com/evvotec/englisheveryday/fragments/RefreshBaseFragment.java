/*
 * Fragment form of the same ModelPresenter and ModelView contract, split over the fragment
 * lifecycle. onViewCreated finds the optional SwipeRefreshLayout and wires it to
 * presenter.reloadModel. onActivityCreated then shows loaded data or starts loading. onDataLoaded
 * and showError stop the spinner, and onDestroy destroys the presenter.
 */
package com.evvotec.englisheveryday.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.base.BaseMvpFragment;
import com.evvotec.englisheveryday.data.BaseDataSource;
import com.evvotec.englisheveryday.utils.common.ViewUtils;

public abstract class RefreshBaseFragment<UC extends BaseDataSource> extends BaseMvpFragment<ModelPresenter<UC>>
        implements ModelView<UC> {

    /**
     * Public and possibly null: it is null before onViewCreated or when the view lacks
     * getRefreshLayoutId.
     */
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void showError(String message) {
        // Stops the spinner before the base error display runs.
        setRefreshing(false);
        super.showError(message);
    }

    protected int getRefreshLayoutId() {
        return R.id.refresh_layout;
    }

    protected boolean shouldRefreshOnStart() {
        return true;
    }

    @Override
    public void onDataLoaded(UC data) {
        setRefreshing(false);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a presenter, no loading state is shown and nothing loads.
        if (presenter == null) {
            return;
        }
        // Loaded data goes straight to the view. Otherwise start creates the model, unless
        // shouldRefreshOnStart returns false.
        if (presenter.isLoaded()) {
            showData();
            presenter.refresh();
        } else {
            showLoading();
            if (shouldRefreshOnStart()) {
                presenter.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Releases the model and its listeners so the model stops calling the presenter.
            presenter.destroy();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = ViewUtils.findView(view, getRefreshLayoutId());
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.colorAccent);
            // Setup on pull to refresh listener
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (presenter != null) {
                        // Replaces the model with a new one and restarts it; the result returns
                        // through onDataLoaded.
                        presenter.reloadModel();
                    }
                }
            });
        }
    }
}
