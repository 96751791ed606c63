/*
 * Supplies the list screen with a BookListLoader2 for a fixed word, using the default API client.
 * The word is stored at construction and passed to every loader that createModel builds.
 */
package com.evvotec.englisheveryday.books;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Book;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class BookListPresenter2 extends ListPresenter<Book> {

    private String word;

    public BookListPresenter2(Context context, ListView view, String word) {
        super(context, view);
        this.word = word;
    }

    @Override
    protected PagedListDataSource<Book> createModel() {
        // Each call builds a fresh loader with the same word.
        return new BookListLoader2(RetrofitClient.getDefaultApi(), word);
    }
}
