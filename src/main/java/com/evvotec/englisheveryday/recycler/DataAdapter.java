/*
 * Binds a PagedListDataSource to a RecyclerView. The adapter registers itself for the source's
 * change and error callbacks, and it shows one extra trailing row whenever the base adapter's load
 * state is not NONE. That row is a loading row (type 1) while LOADING and a header-type row (type
 * 0) in any other non-NONE state. Content rows default to type 2, and subclasses supply the
 * content views and the binding for them.
 */
package com.evvotec.englisheveryday.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;

public abstract class DataAdapter extends BaseAdapter implements ErrorListener {
    /**
     * Replace this only through setDataSource, so that listener registration moves with the
     * source.
     */
    protected PagedListDataSource<?> dataSource;

    /**
     * Reads hasResult and canLoadMore once to seed the base state, then registers for callbacks. A
     * null source fails on its first use here.
     */
    public DataAdapter(Context context, PagedListDataSource<?> dataSource) {
        super(context, dataSource.hasResult(), dataSource.canLoadMore());
        this.dataSource = dataSource;
        this.dataSource.addDataChangeListener(this);
        this.dataSource.addErrorListener(this);
    }

    @Override
    protected String getEmptyMessage() {
        return ErrorMessages.getErrorMessage(context, dataSource.getResult());
    }

    @Override
    protected boolean hasMoreItems() {
        return dataSource.canLoadMore();
    }

    /**
     * Calls reload on the source, and the rows are updated through the callbacks that the source
     * then fires.
     */
    @Override
    protected void loadMore() {
        dataSource.reload();
    }

    public Object getItem(int position) {
        return dataSource.getItem(position);
    }

    /**
     * Subclasses that override this must avoid 0 and 1, because those values mark the footer rows.
     */
    public int getContentViewType(int position) {
        return 2;
    }

    protected abstract void bindContent(ItemViewHolder holder, int position);

    // View types: 0 is the header footer, 1 the loading footer, anything else is content
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                bindHeaderViewHolder((BaseAdapter.HeaderViewHolder) holder);
                break;
            case 1:
                // Nothing to bind
                break;
            default:
                bindContent(holder, position);
        }
    }

    protected abstract View createContentView(ViewGroup viewGroup, int viewType);

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                return createHeaderViewHolder(viewGroup);
            case 1:
                return createLoadingViewHolder(viewGroup);
            default:
                return new ItemViewHolder(createContentView(viewGroup, viewType));
        }
    }

    /**
     * Call this when the adapter is discarded; otherwise the source keeps the adapter registered
     * and keeps notifying it.
     */
    public void detach() {
        dataSource.removeDataChangeListener(this);
        dataSource.removeErrorListener(this);
    }

    public void selectItem(int position) {
        if (dataSource != null) {
            dataSource.removeItem(position);
        }
    }

    /**
     * Unregisters from the old source before registering with the new one, so that only the
     * current source drives this adapter.
     */
    public void setDataSource(PagedListDataSource<?> dataSource) {
        this.dataSource.removeDataChangeListener(this);
        this.dataSource.removeErrorListener(this);
        this.dataSource = dataSource;
        this.dataSource.addDataChangeListener(this);
        this.dataSource.addErrorListener(this);
        notifyDataSetChanged();
    }

    /**
     * Errors are not shown on individual items; the failure is handed to the base adapter's
     * load-failed handling.
     */
    @Override
    public void onError(AppException appError) {
        onLoadFailed();
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with the state LOADING give 11 rows, and with NONE the count stays
        // at 10.
        int size = dataSource.getItemCount();
        if (getLoadState() != BaseAdapter.LoadState.NONE) {
            size += 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row can be the footer: with 11 rows, position 10 returns 1 while LOADING
        // and 0 in any other non-NONE state.
        boolean isLoadingItem = getLoadState() != BaseAdapter.LoadState.NONE && position == getItemCount() - 1;
        if (isLoadingItem) {
            if (getLoadState() == BaseAdapter.LoadState.LOADING) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return getContentViewType(position);
        }
    }
}
