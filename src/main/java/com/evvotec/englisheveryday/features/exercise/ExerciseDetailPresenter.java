/*
 * Builds the ExerciseRequest for one exercise: the exercise and level ids are read once from the
 * ExerciseInfoDetail, while the learn mode can change through setLearnMode, which stores the mode
 * and reloads.
 */
package com.evvotec.englisheveryday.features.exercise;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.entities.exercise.ExerciseInfoDetail;

public class ExerciseDetailPresenter extends ModelPresenter<ExerciseRequest>{

    private ExerciseRequest model3;
    private String exerciseId;
    private String learnMode;
    private String levelId;

    public ExerciseDetailPresenter(Context context, ExerciseView view, ExerciseInfoDetail exerciseInfoDetail, String learnMode) {
        super(context, view);
        this.exerciseId = exerciseInfoDetail.getExerciseId();
        this.learnMode = learnMode;
        this.levelId = exerciseInfoDetail.getLevel().getId();
    }

    @Override
    public void start() {
        super.start();
    }

    /**
     * The mode is stored before reloadModel, so any request that createModel builds afterwards
     * carries the new mode.
     */
    public void setLearnMode(String md) {
        this.learnMode = md;
        reloadModel();
    }

    @Override
    protected ExerciseRequest createModel() {
        // Each call builds a new request from the current fields and also keeps it in model3; the
        // level id is passed before the mode to match ExerciseRequest's parameter order.
        model3 = new ExerciseRequest(RetrofitClient.getDefaultApi(), exerciseId, levelId, learnMode);
        return model3;
    }
}
