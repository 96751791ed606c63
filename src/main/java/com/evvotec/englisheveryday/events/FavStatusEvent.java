package com.evvotec.englisheveryday.events;

/**
 * Posted when a writer's status is to be added to the favorites.
 */
public class FavStatusEvent {

    public final String statusId;

    public FavStatusEvent(String statusId) {
        this.statusId = statusId;
    }
}
