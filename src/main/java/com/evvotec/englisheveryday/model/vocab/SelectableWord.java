/*
 * Pairs a Word with a selected flag; both are public, mutable and set at construction.
 */
package com.evvotec.englisheveryday.model.vocab;

import com.evvotec.englisheveryday.entities.Word;

public class SelectableWord {
    public Word word;
    public boolean selected;

    public SelectableWord(Word word, boolean selected) {
        this.word = word;
        this.selected = selected;
    }
}
