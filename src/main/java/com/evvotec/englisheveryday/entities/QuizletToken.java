package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Quizlet OAuth access token, stored as JSON in the preferences. expires_in is its lifetime in
 * seconds.
 */
public class QuizletToken {

    @SerializedName("expires_in")
    private int expires_in;

    public int getExpires_in() {
        return expires_in;
    }
}
