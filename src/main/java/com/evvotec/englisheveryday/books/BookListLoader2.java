/*
 * Fetches the books for one word with a single ApiService.getBooks call and passes itself as the
 * Retrofit callback. extractItems unwraps the list from the BooksResponse, and checkHasMore always
 * reports no further pages, so the whole list arrives in one request.
 */
package com.evvotec.englisheveryday.books;

import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.Book;
import com.evvotec.englisheveryday.entities.BooksResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.Collections;
import java.util.List;

public class BookListLoader2 extends PagedRetrofitDataSource<Book, BooksResponse> {

    private String word;

    public BookListLoader2(ApiService api, String word) {
        super(api);
        this.word = word;
    }

    @Override
    protected void fetchPage(int offset, int page) {
        // offset and page are ignored, so every call asks for the same full list for the word.
        apiService.getBooks(word).enqueue(this);
    }

    @Override
    protected boolean checkHasMore(List<Book> newData) {
        // Always false, so no second page is ever requested after the first response.
        return false;
    }

    @Override
    protected List<Book> extractItems(Object response) {
        BooksResponse booksResult = (BooksResponse) response;
        BooksResponse.BooksData data = booksResult.getData();
        // A response without data yields an empty list instead of null.
        if (data != null) {
            return data.getBookList();
        }
        return Collections.emptyList();
    }
}
