package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One text section of an article page, as the page's script reports it in JSON: the section's id
 * and its text.
 */
public class TextSection {

    @SerializedName("sectionId")
    private String sectionId;
    @SerializedName("text")
    private String text;

    public String getSectionId() {
        return sectionId;
    }

    public String getText() {
        return text;
    }
}
