/*
 * Supplies the list screen's data source. The learn-mode flag picks TokenExerciseListLoader, which
 * asks for the device's exercise history by push token, and otherwise ExerciseListLoader, which
 * pages the whole catalogue.
 */
package com.evvotec.englisheveryday.features.exercise.listener;

import android.content.Context;

import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.exercise.Exercise;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class ExerciseListPresenter extends ListPresenter<Exercise> {
    /**
     * Holds the constructor's isLearnExercise flag. createModel reads it each time it builds a
     * data source.
     */
    private boolean useNotificationToken;

    public ExerciseListPresenter(Context context, ListView listView, boolean isLearnExercise) {
        super(context, listView);
        this.useNotificationToken = isLearnExercise;
    }

    @Override
    protected PagedListDataSource<Exercise> createModel() {
        return useNotificationToken ? new TokenExerciseListLoader() : new ExerciseListLoader();
    }
}
