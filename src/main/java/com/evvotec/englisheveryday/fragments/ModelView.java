/*
 * View side of ModelPresenter, receiving its model through onDataLoaded whenever the presenter
 * refreshes.
 */
package com.evvotec.englisheveryday.fragments;

import com.evvotec.englisheveryday.data.BaseDataSource;
import com.evvotec.englisheveryday.view.WordViewCallback;

public interface ModelView<UC extends BaseDataSource> extends WordViewCallback {
    void onDataLoaded(UC data);
}
