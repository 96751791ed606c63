/*
 * Shows the watched-video history with one row layout for every position, binding each item that
 * is a Video into a VideoItemView.
 */
package com.evvotec.englisheveryday.features.history.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.VideoItemView;

public class VideoHistoryAdapter extends DataAdapter {

  @Override
  protected boolean hasMoreItems() {
    // Always false: the history arrives in a single load.
    return false;
  }

  public VideoHistoryAdapter(Context context, PagedListDataSource<?> dataSource) {
    super(context, dataSource);
  }

  @Override
  protected void bindContent(ItemViewHolder viewHolder, int position) {
    VideoItemView view = (VideoItemView) viewHolder.getView();
    Object object = dataSource.getItem(position);
    // Items of any other type leave the recycled view as it was.
    if (object instanceof Video) {
      view.bind((Video) object);
    }
  }

  @Override
  protected View createContentView(ViewGroup parent, int viewType) {
    // Every view type gets the same video row layout.
    return inflater.inflate(R.layout.video_item_view, parent, false);
  }
}
