package com.evvotec.englisheveryday.entities;

public class BookResponse extends BaseResponse {

    @d.i.d.y.c_2("data")
    private Book book;

    /**
     * Returns null when no book is set.
     */
    public Book getData() {
        return book;
    }
}
