package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.Web;

/**
 * Asks for a website to be opened in the in-app browser.
 */
public class OpenInAppWebEvent {

    public final Web web;

    public OpenInAppWebEvent(Web web) {
        this.web = web;
    }
}
