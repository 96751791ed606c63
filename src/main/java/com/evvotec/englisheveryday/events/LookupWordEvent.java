package com.evvotec.englisheveryday.events;

/**
 * Asks for a word to be looked up in the dictionary; source is the text it came from.
 */
public class LookupWordEvent {

    public final String word;

    public final String source;

    public final boolean hasExample;

    public LookupWordEvent(String word, String source, boolean hasExample) {
        this.word = word;
        this.source = source;
        this.hasExample = hasExample;
    }
}
