package com.evvotec.englisheveryday.events;

/**
 * Asks for the vocabulary folder with this key and name to be opened.
 */
public class FolderVocabEvent {

    public final String key;

    public final String name;

    public FolderVocabEvent(String key, String name) {
        this.key = key;
        this.name = name;
    }
}
