package com.evvotec.englisheveryday.model.vocab;

import com.evvotec.englisheveryday.entities.Word;

/**
 * Pairs a Word with a String label; both fields are public and mutable and set by the constructor.
 */
public class WordLabel {
    // The word and its label.
    public Word word;
    public String label;

    public WordLabel(Word word, String label) {
        this.word = word;
        this.label = label;
    }
}
