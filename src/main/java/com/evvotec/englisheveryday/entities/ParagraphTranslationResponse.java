/*
 * Carries a paragraph translation either as a Gson-filled data object or as raw text passed to the
 * constructor.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class ParagraphTranslationResponse extends BaseResponse {
    private String text = "";
    @SerializedName("data")
    public ParagraphData data;

    public ParagraphTranslationResponse() {
    }

    public ParagraphTranslationResponse(String text) {
        this.text = text;
    }

    public String getTranslatedText() {
        // With no data the raw constructor text comes back, empty by default; with data but no
        // paragraph, an empty string comes back.
        if (data == null) {
            return text;
        }
        if (data.paragraph == null) {
            return "";
        }
        return data.paragraph;
    }

    public static class ParagraphData {

        @SerializedName("paragraph")
        public String paragraph;
    }
}
