package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.Word;

/**
 * Asks for the details of a word to be shown or hidden.
 */
public class ShowWordDetailEvent {

    public final Word word;

    public ShowWordDetailEvent(Word word) {
        this.word = word;
    }
}
