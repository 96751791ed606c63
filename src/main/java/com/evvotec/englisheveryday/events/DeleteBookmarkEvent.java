package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.NewsV2;

/**
 * Posted when a bookmarked article is to be removed.
 */
public class DeleteBookmarkEvent {

    public final NewsV2 news;

    public DeleteBookmarkEvent(NewsV2 news) {
        this.news = news;
    }
}
