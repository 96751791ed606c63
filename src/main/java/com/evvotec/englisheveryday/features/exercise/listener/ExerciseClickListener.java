/*
 * Callback a list row uses to report which exercise was tapped.
 */
package com.evvotec.englisheveryday.features.exercise.listener;

import com.evvotec.englisheveryday.entities.exercise.Exercise;

public interface ExerciseClickListener {
    void onExerciseClick(Exercise model);
}
