package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.Book;

/**
 * Posted when the delete button of a book row is tapped.
 */
public class BookDeleteEvent {

    public final Book book;

    public BookDeleteEvent(Book book) {
        this.book = book;
    }
}
