/*
 * Models a reply whose data object holds a list of Exercise entries under the key exercises,
 * exposed through getExerciseData and getExercises.
 */
package com.evvotec.englisheveryday.entities.exercise;

import com.evvotec.englisheveryday.entities.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class ExerciseListResponse extends BaseResponse {

    @SerializedName("data")
    private ExerciseListData exerciseData;

    public ExerciseListData getExerciseData() {
        return exerciseData;
    }

    public static class ExerciseListData {

        /**
         * Starts as an immutable empty list; the getter returns it without copying.
         */
        @SerializedName("exercises")
        private List<Exercise> exercises = Collections.emptyList();

        public List<Exercise> getExercises() {
            return exercises;
        }
    }
}
