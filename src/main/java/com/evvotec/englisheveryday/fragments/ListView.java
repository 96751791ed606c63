/*
 * Callbacks a ListPresenter drives: toggling the refresh spinner and receiving the paged source to
 * show.
 */
package com.evvotec.englisheveryday.fragments;

import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.view.WordViewCallback;

public interface ListView extends WordViewCallback {

    void setRefreshing(boolean active);

    void setData(PagedListDataSource<?> dataSource);
}
