/*
 * Reply whose data object is a single book, returned as deserialized and possibly null.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class BookResponse extends BaseResponse {

    @SerializedName("data")
    private Book book;

    public Book getData() {
        return book;
    }
}
