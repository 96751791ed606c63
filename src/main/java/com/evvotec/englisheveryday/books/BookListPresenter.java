/*
 * Feeds a book list screen: createModel returns a BookListLoader for the id given at construction;
 * BookCategoriesFragment passes a category's unique name as that id.
 */
package com.evvotec.englisheveryday.books;

import android.content.Context;

import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Book;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class BookListPresenter extends ListPresenter<Book> {
    private String bookId;

    public BookListPresenter(Context context, ListView v, String bookId) {
        super(context, v);
        this.bookId = bookId;
    }

    @Override
    protected PagedListDataSource<Book> createModel() {
        return new BookListLoader(bookId);
    }
}
