package com.evvotec.englisheveryday.entities;

/**
 * One entry of an offline dictionary database: w is the word, m its stored content and s the
 * content's size as stored with it.
 */
public class OfflineWordDict {

    private String w;
    private String m;
    private int s;

    public void setW(String w) {
        this.w = w;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }
}
