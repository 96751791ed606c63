/*
 * Callback a picker dialog fires with the id and name of the entry the user chose.
 */
package com.evvotec.englisheveryday.features.exercise.listener;

public interface ExerciseSelectListener {
    void onExerciseSelected(String id, String name);
}
