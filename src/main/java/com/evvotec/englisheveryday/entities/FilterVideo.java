package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a video list's filter menu. Its position in the list is the filter id sent back.
 */
public class FilterVideo {

    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
