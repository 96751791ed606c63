/*
 * Wraps a reply whose data object holds a list of book categories, and exposes that list so
 * callers never receive null.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class BookCategoriesResponse extends BaseResponse {
    @SerializedName("data")
    private BookCategoriesData data;

    public List<BookCategories> getBookCategories() {
        // A missing data object and a null list both fall back to the shared immutable empty list,
        // so callers can iterate the result but not add to it.
        if (data == null) {
            return Collections.emptyList();
        }
        if(data.getBookCategories() != null) {
            return data.getBookCategories();
        }
        return Collections.emptyList();
    }

    public class BookCategoriesData {

        @SerializedName("bookCategories")
        private List<BookCategories> bookCategories = Collections.emptyList();

        public List<BookCategories> getBookCategories() {
            return bookCategories;
        }
    }
}
