package com.evvotec.englisheveryday.events;

/**
 * Asks for a text to be translated; translation is a translation already given with it, if any.
 */
public class TranslationEvent {

    public final String text;

    public final String translation;

    public TranslationEvent(String text, String translation) {
        this.text = text;
        this.translation = translation;
    }
}
