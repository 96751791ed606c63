package com.evvotec.englisheveryday.events;

/**
 * Posted by the main action bar: isFavorite is true for the favorite button, false for offline.
 */
public class ActionBarEvent {

    public final boolean isFavorite;

    public ActionBarEvent(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
