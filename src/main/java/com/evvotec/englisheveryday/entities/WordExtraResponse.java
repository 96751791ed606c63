/*
 * Models a reply with three string lists for a word: examples, images and notes. None of the
 * fields has an initializer, so a list missing from the reply comes back as null from its getter.
 */
package com.evvotec.englisheveryday.entities;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class WordExtraResponse extends BaseResponse {
    @SerializedName("data")
    private WordExtraData data;

    public WordExtraData getData() {
        return data;
    }

    public class WordExtraData {

        @SerializedName("examples")
        private List<String> examples;

        @SerializedName("images")
        private List<String> images;

        @SerializedName("notes")
        private List<String> notes;

        public List<String> getExamples() {
            return examples;
        }

        public List<String> getImages() {
            return images;
        }

        public List<String> getNotes() {
            return notes;
        }
    }
}
