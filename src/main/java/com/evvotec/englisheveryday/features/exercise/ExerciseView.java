/*
 * View contract for the exercise screen, typed to ExerciseRequest data.
 */
package com.evvotec.englisheveryday.features.exercise;

import com.evvotec.englisheveryday.fragments.ModelView;

public interface ExerciseView extends ModelView<ExerciseRequest> {
}
