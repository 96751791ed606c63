package com.evvotec.englisheveryday.events;

/**
 * Posted when a blog post is to be removed from the favorites.
 */
public class UnBookmarkEvent {

    public final String slug;

    public UnBookmarkEvent(String slug) {
        this.slug = slug;
    }
}
