/*
 * Binds category entries from a paged data source into item views inflated from the book header
 * layout. Each row is cast to BooksContainerItemView and filled from a BookCategories item.
 */
package com.evvotec.englisheveryday.books;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.BookCategories;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.widgets.BooksContainerItemView;

public class BookCategoriesAdapter extends DataAdapter {

    public BookCategoriesAdapter(Context context, PagedListDataSource<?> dataSource) {
        super(context, dataSource);
    }

    @Override
    protected boolean hasMoreItems() {
        // Reports that nothing exists beyond what the data source already holds.
        return false;
    }

    @Override
    protected void bindContent(com.evvotec.englisheveryday.recycler.ItemViewHolder viewHolder, int position) {
        // A missing source or a position past the current item count leaves the recycled view
        // unchanged instead of failing on getItem.
        if (dataSource == null || position >= dataSource.getItemCount()) {
            return;
        }
        BooksContainerItemView booksContainerItemView = (BooksContainerItemView) viewHolder.getView();
        Object item = dataSource.getItem(position);

        // Items of any other type are skipped, so the view keeps whatever it showed before.
        if (item instanceof BookCategories) {
            booksContainerItemView.bind((BookCategories) item);
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.book_item_header_view, parent, false);
    }
}
