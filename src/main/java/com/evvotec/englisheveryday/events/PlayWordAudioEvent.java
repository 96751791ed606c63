package com.evvotec.englisheveryday.events;

/**
 * Asks for a word to be spoken, in the UK voice when isUk is true.
 */
public class PlayWordAudioEvent {

    public final String word;

    public final boolean isUk;

    public PlayWordAudioEvent(String word, boolean isUk) {
        this.word = word;
        this.isUk = isUk;
    }
}
