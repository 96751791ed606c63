/*
 * Renders a paged list of WriterInfo entries as follow-writer rows. The same layout is inflated
 * for every view type, and each row is bound through FollowWriterItemView. Items are read from the
 * data source by their real position.
 */
package com.evvotec.englisheveryday.features.writer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.WriterInfo;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.writer.FollowWriterItemView;

public class FollowWriterAdapter extends DataAdapter {
    public FollowWriterAdapter(Context context, PagedListDataSource<?> DataSource) {
        super(context, DataSource);
    }

    @Override
    protected View createContentView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_follow_writer_view, parent, false);
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int realPos) {
        final WriterInfo writerInfo = (WriterInfo) dataSource.getItem(realPos);
        // A null item returns early, so a recycled row keeps whatever it was bound to before.
        if(writerInfo == null)
            return;
        ((FollowWriterItemView)holder.getView()).bind(writerInfo);
    }
}
