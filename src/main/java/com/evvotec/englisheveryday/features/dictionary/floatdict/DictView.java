/*
 * Contract for a dictionary page: search a word and name its tab.
 */
package com.evvotec.englisheveryday.features.dictionary.floatdict;

public interface DictView {
    void search(String word);
    String getDictTitle();
}
