package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.Web;

/**
 * Posted when a link has been saved.
 */
public class WebSavedEvent {

    public final Web web;

    public WebSavedEvent(Web web) {
        this.web = web;
    }
}
