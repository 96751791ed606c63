/*
 * Shows a presenter-driven paged list in a RecyclerView inside an optional SwipeRefreshLayout.
 * onViewCreated builds the list and wires pull-to-refresh to presenter.reloadList; the list is
 * either a grid sized by calculateSpanCount or a linear list with optional spacing.
 * onActivityCreated then pushes an already loaded model through presenter.refresh, or shows
 * loading and by default calls presenter.start. Results come back through setData, which creates
 * the adapter once and afterwards swaps its data source. showError, hideProgress and showData
 * toggle the refresh layout's visibility, and onDestroy releases the presenter's model.
 */
package com.evvotec.englisheveryday.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.base.BaseMvpFragment;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.events.ForceUpdateEvent;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.widgets.SpaceItemDecoration;
import com.evvotec.englisheveryday.widgets.SpacingItemDecoration;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;

/**
 * Base fragment presenting a refreshable list.
 */
public abstract class ListFragment extends BaseMvpFragment<ListPresenter>
        implements ListView {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Set only in the linear branch of onViewCreated, so it stays null in grid mode.
     */
    protected LinearLayoutManager layoutManager;
    /**
     * Created by the first setData with a non-null source and reused afterwards; it is null until
     * then.
     */
    private DataAdapter adapter;

    /**
     * By default (shouldHideOnError) the whole refresh layout is hidden on error. hideProgress and
     * showData make it visible again.
     */
    @Override
    public void showError(String message) {
        super.showError(message);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            // With shouldHideOnError false the layout stays visible, so any rows already shown
            // stay beside the error.
            refreshLayout.setVisibility(shouldHideOnError() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    /**
     * Whether the item animator of the list is turned off.
     */
    protected boolean shouldDisableAnimations() {
        return true;
    }

    public int getDividerHeight() {
        // A zero here adds no decoration, because onViewCreated adds spacing only when this is
        // positive, and only for linear lists.
        return getResources().getDimensionPixelSize(R.dimen.list_divider_height_none);
    }

    public DataAdapter getAdapter() {
        return adapter;
    }

    /**
     * Called on the first setData with a non-null source; later sources go to the existing
     * adapter's setDataSource.
     */
    protected abstract DataAdapter createAdapter(PagedListDataSource<?> dataSource);

    protected LinearLayoutManager createLayoutManager() {
        return new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    public boolean handleBackPressed() {
        // Pops one entry only while resumed with a non-empty back stack; otherwise it returns
        // false and leaves back handling to the caller.
        if (isResumed()) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
        }
        return false;
    }

    protected boolean useGridLayout() {
        return false;
    }

    protected boolean shouldHideOnError() {
        return true;
    }

    /**
     * When false, the loading state stays until something else loads, such as pull-to-refresh
     * calling reloadList.
     */
    protected boolean shouldLoadOnCreate() {
        return true;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires an attached activity. Dividing both width and item size by density cancels out, so
     * this is screen pixels over item pixels: if the three dimensions sum to 112 dp on a 360 dp
     * screen, 3.21 truncates to 3 columns. A screen narrower than one item gives 0.
     */
    protected int calculateSpanCount() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        float widthPx = outMetrics.widthPixels;
        float widthDp = widthPx / density;
        float poseSize = getResources().getDimension(R.dimen.book_small_width) / density
                + getResources().getDimension(R.dimen.margin_grid_item_book) / density
                + getResources().getDimension(R.dimen.margin_safe_for_book_grid) / density;
        return (int) (widthDp / poseSize);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void setData(PagedListDataSource<?> dataSource) {
        // Runs before the null check, so even a null source ends a pull-to-refresh spinner.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (dataSource == null) {
            return;
        }

        if (adapter == null) {
            DataAdapter addedAdapter = adapter = createAdapter(dataSource);
            // Without a view the adapter is kept but not attached; the next setData attaches it.
            if (recyclerView != null) {
                recyclerView.setAdapter(addedAdapter);
            }
        } else {
            adapter.setDataSource(dataSource);
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter == null) {
            return;
        }
        // Data already in the model is shown at once, because refresh hands the model to setData.
        if (presenter.isLoaded()) {
            showData();
            presenter.refresh();
        } else {
            showLoading();
            if (shouldLoadOnCreate()) {
                // start creates and subscribes to the model if needed and loads its first page,
                // and the results arrive through setData.
                presenter.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.releaseModel();
        }
    }

    @Override
    @Subscribe
    public void onForceUpdate(ForceUpdateEvent event) {
        DialogHelper.showForceUpdateDialog(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain content_layout as a RecyclerView, since it is used below with no
        // null check.
        recyclerView = view.findViewById(R.id.content_layout);
        if (shouldDisableAnimations()) {
            recyclerView.setItemAnimator(null);
        }
        if (useGridLayout()) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                    calculateSpanCount()));
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(getContext(),
                    R.dimen.margin_grid_item_book);
            recyclerView.addItemDecoration(spaceItemDecoration);
        } else {
            layoutManager = createLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
            // Add divider height.
            int spacing = getDividerHeight();
            if (spacing > 0) {
                SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(spacing);
                recyclerView.addItemDecoration(spacingItemDecoration);
            }
        }

        refreshLayout = view.findViewById(R.id.refresh_layout);
        // The refresh layout is optional, and every use of it in this class is null-checked.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.colorAccent);
            // Setup on pull to refresh listener
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (presenter != null) {
                        // reloadList replaces the model with a fresh one and loads its first page,
                        // which reaches setData once data arrives.
                        presenter.reloadList();
                    }
                }
            });
        }
    }

    @Override
    public void showData() {
        super.showData();
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
