package com.evvotec.englisheveryday.data;

/**
 * Interface used when data changes, usually this is used
 * when data source completes a sync/load of items.
 */
public interface DataChangeListener {

    /**
     * Called when data changes.
     */
    void onDataChanged();
}
