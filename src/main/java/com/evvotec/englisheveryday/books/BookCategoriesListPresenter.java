/*
 * Supplies a category list screen with data: createModel returns a fresh BookCategoriesLoader as
 * the paged source the base ListPresenter works from.
 */
package com.evvotec.englisheveryday.books;

import android.content.Context;

import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.BookCategories;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class BookCategoriesListPresenter extends ListPresenter<BookCategories> {

    public BookCategoriesListPresenter(Context context, ListView v) {
        super(context, v);
    }

    @Override
    protected PagedListDataSource<BookCategories> createModel() {
        return new BookCategoriesLoader();
    }
}
