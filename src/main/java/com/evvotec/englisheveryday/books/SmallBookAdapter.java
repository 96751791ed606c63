/*
 * Shows Book items from a PagedListDataSource as small BookItemView cells inflated from
 * book_item_view_small. hasMoreItems returns false, reporting to the base DataAdapter that no
 * further items exist beyond those already in the source.
 */
package com.evvotec.englisheveryday.books;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Book;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.BookItemView;

public class SmallBookAdapter extends DataAdapter{
    public SmallBookAdapter(Context context, PagedListDataSource<?> dataSource) {
        super(context, dataSource);
    }

    @Override
    protected boolean hasMoreItems() {
        return false;
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int position) {
        BookItemView view = (BookItemView) holder.getView();
        Object item = dataSource.getItem(position);
        // Items that are not a Book are skipped, leaving the view as it was inflated or last
        // bound.
        if (item instanceof Book) {
            view.bind((Book) item, false);
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.book_item_view_small, parent, false);
    }
}
