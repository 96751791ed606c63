/*
 * Loads one book's details: createModel builds a BookListRequest against the default Retrofit API
 * with the id given at construction, which is empty when the fragment had no book.
 */
package com.evvotec.englisheveryday.books;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.features.newsdetail.NewsDetailView;

public class BookDetailPresenter extends com.evvotec.englisheveryday.fragments.ModelPresenter<BookListRequest> {
    private String bookId;

    public BookDetailPresenter(Context context, NewsDetailView v, String bookId) {
        super(context, v);
        this.bookId = bookId;
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    protected BookListRequest createModel() {
        return new BookListRequest(RetrofitClient.getDefaultApi(), bookId);
    }
}
