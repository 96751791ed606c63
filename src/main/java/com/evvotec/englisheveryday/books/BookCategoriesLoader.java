/*
 * Loads book categories through the default Retrofit API as a single request with no paging.
 * fetchPage ignores the page arguments and enqueues this loader as the callback, extractItems
 * unwraps the category list from the response, and checkHasMore always answers false, so no second
 * page is requested.
 */
package com.evvotec.englisheveryday.books;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.BookCategories;
import com.evvotec.englisheveryday.entities.BookCategoriesResponse;

import java.util.List;

public class BookCategoriesLoader extends PagedRetrofitDataSource<BookCategories, BookCategoriesResponse> {

    public BookCategoriesLoader() {
        super(RetrofitClient.getDefaultApi(), false);
    }

    @Override
    protected void fetchPage(int page, int pageSize) {
        apiService.getBookCategories().enqueue(this);
    }

    @Override
    protected boolean checkHasMore(List<BookCategories> items) {
        return false;
    }

    @Override
    protected List<BookCategories> extractItems(Object response) {
        BookCategoriesResponse categoriesResponse = (BookCategoriesResponse) response;
        return categoriesResponse.getBookCategories();
    }
}
