package com.evvotec.englisheveryday.entities.shortdict;

/**
 * One row of the short dictionary's meaning list: type 0 is a part-of-speech header, type 1 a
 * meaning.
 */
public class ShortDictItem {

    private String content;
    private int type;

    public ShortDictItem(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
