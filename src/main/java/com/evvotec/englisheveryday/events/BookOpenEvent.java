package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.Book;

/**
 * Posted when a book (or the upload entry) is chosen to be opened.
 */
public class BookOpenEvent {

    public final Book book;

    public BookOpenEvent(Book book) {
        this.book = book;
    }
}
