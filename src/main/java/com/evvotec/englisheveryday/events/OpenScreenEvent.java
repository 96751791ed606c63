package com.evvotec.englisheveryday.events;

/**
 * Asks for the screen of the fragment class with this name to be opened.
 */
public class OpenScreenEvent {

    public final String className;

    public OpenScreenEvent(String className) {
        this.className = className;
    }
}
