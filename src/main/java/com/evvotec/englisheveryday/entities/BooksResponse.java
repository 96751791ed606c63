/*
 * Reply whose data object carries the books array, reached in two steps through getData and then
 * getBookList.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class BooksResponse extends BaseResponse {

    @SerializedName("data")
    private BooksData data;

    /**
     * Returns null when the reply has no data object, so check it before calling getBookList.
     */
    public BooksData getData() {
        return data;
    }

    public class BooksData {

        @SerializedName("books")
        private List<Book> bookList = Collections.emptyList();

        public List<Book> getBookList() {
            return bookList;
        }
    }
}
