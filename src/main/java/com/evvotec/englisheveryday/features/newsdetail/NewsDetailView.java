/*
 * Declares the news detail view as a ModelView of BookListRequest; it adds no members of its own.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import com.evvotec.englisheveryday.books.BookListRequest;
import com.evvotec.englisheveryday.fragments.ModelView;

public interface NewsDetailView extends ModelView<BookListRequest> {
}
