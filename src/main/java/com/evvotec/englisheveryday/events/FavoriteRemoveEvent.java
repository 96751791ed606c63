package com.evvotec.englisheveryday.events;

/**
 * Posted when a writer's status is to be removed from the favorites.
 */
public class FavoriteRemoveEvent {

    public final String id;

    public FavoriteRemoveEvent(String id) {
        this.id = id;
    }
}
