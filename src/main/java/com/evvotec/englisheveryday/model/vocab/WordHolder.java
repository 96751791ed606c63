package com.evvotec.englisheveryday.model.vocab;

import com.evvotec.englisheveryday.entities.Word;

/**
 * Mutable holder keeping one Word in a public field.
 */
public class WordHolder {
    public Word word;

    public WordHolder(Word word) {
        this.word = word;
    }
}
