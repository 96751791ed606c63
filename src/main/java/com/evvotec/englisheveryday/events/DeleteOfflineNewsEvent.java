package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.NewsV2;

/**
 * Posted when a downloaded article is to be removed.
 */
public class DeleteOfflineNewsEvent {

    public final NewsV2 news;

    public DeleteOfflineNewsEvent(NewsV2 news) {
        this.news = news;
    }
}
