/*
 * Pairs a word with its meaning; the word is fixed after construction, while the meaning can be
 * replaced through setMean.
 */
package com.evvotec.englisheveryday.entities;

public class WordMeaning {
    private String word = "";
    private String mean = "";

    public WordMeaning(String word, String mean) {
        this.word = word;
        this.mean = mean;
    }

    public String getMean() {
        return mean;
    }

    public String getWord() {
        return word;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }
}
