/*
 * Loads the books of one category through the default Retrofit API in a single request. The
 * category id given at construction selects the books, the page arguments are unused, and
 * checkHasMore always returns false.
 */
package com.evvotec.englisheveryday.books;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.Book;
import com.evvotec.englisheveryday.entities.BooksResponse;

import java.util.Collections;
import java.util.List;

class BookListLoader extends PagedRetrofitDataSource<Book, BooksResponse> {

    private String categoryId;

    public BookListLoader(String categoryId) {
        super(RetrofitClient.getDefaultApi());
        this.categoryId = categoryId;
    }

    @Override
    protected void fetchPage(int loadPage, int pageSize) {
        apiService.getBooksByCategory(categoryId).enqueue(this);
    }

    @Override
    protected boolean checkHasMore(List<Book> items) {
        return false;
    }

    @Override
    protected List<Book> extractItems(Object response) {
        BooksResponse.BooksData data = ((BooksResponse) response).getData();
        // A response without a data block yields an empty, unmodifiable list rather than null.
        if (data != null) return data.getBookList();
        return Collections.emptyList();
    }

}
