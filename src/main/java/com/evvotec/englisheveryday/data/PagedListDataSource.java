/*
 * Keeps an in-memory list that grows page by page and notifies listeners on each change.
 * Subclasses start requests in loadFirstPage, loadNextPage and refreshPage and answer through
 * onDataLoaded or onError. Both of those clear the loading flag, which keeps a second request from
 * starting. Reading items near the end through getItem prefetches the next page, and a stored
 * error halts that until reload.
 */
package com.evvotec.englisheveryday.data;

import android.os.Handler;
import android.os.Looper;

import com.evvotec.englisheveryday.error.AppException;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedListDataSource<E> extends BaseDataSource {
    protected boolean loading = false;
    protected Object data;
    protected List<E> items = new ArrayList<>();
    private int prefetchThreshold = 4;
    private boolean hasMore = true;
    protected boolean prefetchEnabled;

    protected PagedListDataSource(boolean prefetchEnabled) {
        this.prefetchEnabled = prefetchEnabled;
    }

    protected abstract void loadNextPage();
    protected abstract void loadFirstPage();
    protected abstract void refreshPage();

    /**
     * A stored error stops automatic prefetch, and only reload or loadFirstPageIfEmpty clears it.
     */
    private void loadMore() {
        if(hasResult()) {
            return;
        }
        if(!this.loading) {
            loadNextPage();
            this.loading = true;
        }
    }

    /**
     * The threshold becomes a quarter of the page size, at least 1: a page of 20 gives 5, and a
     * page of 3 gives 1.
     */
    private void updatePrefetchThreshold(int count) {
        if(prefetchThreshold > 0) {
            prefetchThreshold = Math.max(1, count / 4);
        } else {
            prefetchThreshold = 4;
        }
    }

    /**
     * Clears loading and any error, appends the extracted items, then lets the subclass decide
     * from this page whether more pages exist.
     */
    protected void onDataLoaded(Object data) {
        this.loading = false;
        clearResult();
        this.data = data;
        List<E> more = extractItems(data);
        if(more != null && more.size() > 0) {
            updatePrefetchThreshold(more.size());
            items.addAll(more);
        }
        this.hasMore = checkHasMore(more);
        // The delayed call runs on the main thread 500 ms later, while a null page notifies at
        // once.
        if (more != null && more.size() == 0) {
            // An empty page notifies listeners after a short delay
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataChanged();
                }
            }, 500);
        } else {
            notifyDataChanged();
        }
    }

    public void notifyChanged() {
        notifyDataChanged();
    }

    /**
     * Throws for a position outside the list, as List.remove does.
     */
    public void removeItem(int position) {
        if (items != null) {
            items.remove(position);
            notifyDataChanged();
        }
    }

    /**
     * Reload the current page after an error occurred
     */
    public void reload() {
        // Acts only after an error and while idle, and it repeats the same page rather than
        // fetching the next one.
        if (!hasResult() || loading) {
            return;
        }
        clearResult();
        refreshPage();
        loading = true;
    }

    public void loadFirstPageIfEmpty() {
        if (!hasMore || getItemCount() > 0 || loading) {
            return;
        }
        clearResult();
        loadFirstPage();
        loading = true;
    }

    @Override
    public void onError(AppException error) {
        super.onError(error);
        this.loading = false;
    }

    @Override
    public boolean hasData() {
        return data != null || items.size() > 0;
    }

    protected abstract boolean checkHasMore(List<E> more);

    public List<E> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    public E getItem(int position) {
        return getItemAndPrefetch(position, true);
    }

    /**
     * An index past the end returns null. With 20 items and a threshold of 5, reading index 15 or
     * beyond fetches the next page.
     */
    public final E getItemAndPrefetch(int index, boolean doPrefetch) {
        if (index < 0) {
            throw new IllegalArgumentException("Can't return an item with a negative index: " + index);
        }
        if (index >= getItemCount()) { // Out of bounds returns null
            return null;
        }

        E nextItem = items.get(index);
        if (prefetchEnabled && hasMore && index >= getItemCount() - prefetchThreshold && doPrefetch) {
            loadMore();
        }
        return nextItem;
    }

    protected abstract List<E> extractItems(Object data);

    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    /**
     * Check if there is next page to load
     *
     * @return boolean value
     */
    public boolean canLoadMore() {
        return hasMore;
    }
}
