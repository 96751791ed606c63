/*
 * Activity base that pairs a ModelPresenter with an optional SwipeRefreshLayout. onCreate wires
 * pull-to-refresh to presenter.reloadModel. It then either pushes an already loaded model through
 * refresh, or shows loading and starts the presenter. Results return through onDataLoaded, which
 * stops the spinner as showError does, and onDestroy destroys the presenter.
 */
package com.evvotec.englisheveryday.fragments;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.activity.BaseContentActivity;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.data.BaseDataSource;
import com.evvotec.englisheveryday.events.ForceUpdateEvent;
import com.evvotec.englisheveryday.utils.common.ViewUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * Convenient class for the base activity which has a pull-to-refresh layout and a model.
 */
public abstract class RefreshBaseActivity<UC extends BaseDataSource> extends BaseContentActivity
        <ModelPresenter<UC>> implements ModelView<UC> {

    /**
     * Found once in onCreate by getRefreshLayoutId; it is null when absent, which makes
     * setRefreshing a no-op.
     */
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void showError(String message) {
        setRefreshing(false);
        super.showError(message);
    }

    protected int getRefreshLayoutId() {
        return R.id.refresh_layout;
    }

    /**
     * When false, loading stays on screen until a pull-to-refresh calls reloadModel.
     */
    protected boolean shouldRefreshOnStart() {
        return true;
    }

    @Override
    public void onDataLoaded(UC data) {
        // Subclasses that override this to show the data still need the spinner stopped.
        setRefreshing(false);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshLayout = ViewUtils.findView(this, getRefreshLayoutId());
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.colorAccent);
            // Setup on pull to refresh listener
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // reloadModel drops the old model, creates a new one and calls start; the
                    // result returns through onDataLoaded.
                    presenter.reloadModel();
                }
            });
        }
        // If data is already loaded, the existing model goes straight to the view. Otherwise
        // start creates and subscribes to the model, unless shouldRefreshOnStart returns
        // false.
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
        // destroy clears the model's listeners and drops it, so the model stops calling the
        // presenter.
        presenter.destroy();
    }

    @Subscribe
    public void onForceUpdate(ForceUpdateEvent event) {
        DialogHelper.showForceUpdateDialog(this);
    }
}
