package com.evvotec.englisheveryday.model.vocab;

import com.evvotec.englisheveryday.entities.Word;

/**
 * Wraps a single Word in a public, reassignable field.
 */
public class WordWrapper {
    public Word word;

    public WordWrapper(Word word) {
        this.word = word;
    }
}
