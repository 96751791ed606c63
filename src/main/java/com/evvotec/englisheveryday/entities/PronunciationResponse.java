/*
 * Models a reply that carries the US and UK phonetic spellings and audio links for a word, each
 * read through getData and a plain getter.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class PronunciationResponse extends BaseResponse {
    @SerializedName("data")
    private PronunciationData data;

    public PronunciationData getData() {
        return data;
    }


    /**
     * The getters add no fallback, so whatever the parser stored, including null, reaches the
     * caller unchanged.
     */
    public class PronunciationData {
        @SerializedName("usPhonetic")
        private String usPhonetic = "";

        @SerializedName("ukPhonetic")
        private String ukPhonetic = "";

        @SerializedName("usAudio")
        private String usAudio = "";

        @SerializedName("ukAudio")
        private String ukAudio = "";


        public String getUkAudio() {
            return ukAudio;
        }


        public String getUkPhonetic() {
            return ukPhonetic;
        }


        public String getUsAudio() {
            return usAudio;
        }

        public String getUsPhonetic() {
            return usPhonetic;
        }



    }
}
