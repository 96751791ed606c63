package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.Word;

/**
 * Posted when a word has been answered in a learning exercise.
 */
public class WordAnsweredEvent {

    public final Word word;

    public WordAnsweredEvent(Word word) {
        this.word = word;
    }
}
