package com.evvotec.englisheveryday.events;

/**
 * Asks for the audio at this address to be played.
 */
public class PlayAudioEvent {

    public final String text;

    public PlayAudioEvent(String text) {
        this.text = text;
    }
}
