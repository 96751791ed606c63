package com.evvotec.englisheveryday.events;

/**
 * Posted when a blog post is to be added to the favorites.
 */
public class FavBlogEvent {

    public final String blogId;

    public FavBlogEvent(String blogId) {
        this.blogId = blogId;
    }
}
