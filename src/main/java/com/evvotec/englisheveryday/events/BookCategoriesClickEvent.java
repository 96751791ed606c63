package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.BookCategories;

/**
 * Posted when "see all" of a book category is tapped.
 */
public class BookCategoriesClickEvent {

    public final BookCategories categories;

    public BookCategoriesClickEvent(BookCategories categories) {
        this.categories = categories;
    }
}
