package com.evvotec.englisheveryday.features.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvotec.englisheveryday.NewsServerTest;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.entities.HeaderReading;
import com.evvotec.englisheveryday.features.bookmark.data.BookmarkPagingLoader;
import com.evvotec.englisheveryday.features.newsdetail.model.NewsDetailRequest;
import com.evvotec.englisheveryday.home.news.NewsListLoader;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest extends NewsServerTest {

    /** The reading tab's list pages through the seed news; a bookmark added from the detail shows in the bookmarks. */
    @Test
    public void readingListPagesAndAddedBookmarkShowsInNextBookmarkList() throws Exception {
        NewsListLoader reading = new NewsListLoader(RetrofitClient.getDefaultApi());
        AtomicInteger pages = answers(reading);
        reading.loadFirstPageIfEmpty();
        await(() -> pages.get() == 1);
        assertTrue(reading.getItem(0) instanceof HeaderReading);
        assertEquals(7, reading.getItemCount()); // header + the five text news of the seed + a feed ad
        reading.getItem(6); // reaching the end fetches the next page, which is empty
        await(() -> !reading.canLoadMore());
        assertEquals(7, reading.getItemCount());

        String id = reading.getItem(3).getNewId();
        NewsDetailRequest add = new NewsDetailRequest(RetrofitClient.getDefaultApi());
        AtomicInteger added = answers(add);
        add.getNewsDetail(id);
        await(() -> added.get() == 1);

        BookmarkPagingLoader bookmarks = new BookmarkPagingLoader(RetrofitClient.getDefaultApi(), false);
        AtomicInteger listed = answers(bookmarks);
        bookmarks.loadFirstPageIfEmpty();
        await(() -> listed.get() == 1);
        assertEquals(1, bookmarks.getItemCount());
        assertEquals(id, bookmarks.getItems().get(0).getNewId());
    }
}
