package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.Word;

/**
 * Asks for a word to be spoken.
 */
public class SpeakWordEvent {

    public final Word word;

    public SpeakWordEvent(Word word) {
        this.word = word;
    }
}
