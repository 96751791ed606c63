package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.Web;

/**
 * Posted when a website is removed from the favorites.
 */
public class FavWebEvent {

    public final Web web;

    public FavWebEvent(Web web) {
        this.web = web;
    }
}
