package com.evvotec.englisheveryday.entities;

public class ParagraphTranslationResponse extends BaseResponse {
    private String text = "";
    @d.i.d.y.c_2("data")
    public ParagraphData data;

    public ParagraphTranslationResponse() {
    }

    public ParagraphTranslationResponse(String text) {
        this.text = text;
    }

    /**
     * With no data, returns the text given at construction ("" by default). With data but no
     * paragraph, returns "".
     */
    public String getTranslatedText() {
        if (data == null) {
            return text;
        }
        if (data.paragraph == null) {
            return "";
        }
        return data.paragraph;
    }

    public static class ParagraphData {

        @d.i.d.y.c_2("paragraph")
        public String paragraph;
    }
}
