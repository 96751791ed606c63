/*
 * Wraps a server reply whose data object is a single Exercise, returned unchanged by getData.
 */
package com.evvotec.englisheveryday.entities.exercise;

import com.evvotec.englisheveryday.entities.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class ExerciseResponse extends BaseResponse {

    @SerializedName("data")
    private Exercise exercise;

    public Exercise getData() {
        return exercise;
    }
}
