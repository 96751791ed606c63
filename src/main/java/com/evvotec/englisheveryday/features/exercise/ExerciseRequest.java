/*
 * Fetches one exercise's detail: getItemCount sends the exercise id with device, mode and level
 * parameters and enqueues the call with this source as its Retrofit callback.
 */
package com.evvotec.englisheveryday.features.exercise;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.exercise.ExerciseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class ExerciseRequest extends RetrofitDataSource<ExerciseResponse> {
    protected ApiService api;
    private String exerciseId;
    private String learnMode;
    private String learnLevel;

    public ExerciseRequest(ApiService api, String exerciseId, String learnLevel, String learnMode) {
        this.api = api;
        this.exerciseId = exerciseId;
        this.learnMode = learnMode;
        this.learnLevel = learnLevel;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        Map<String, String> params = new HashMap<>();
        // deviceToken and deviceId both carry the Android ID, while learnMode and learnLevel come
        // from the constructor.
        params.put("deviceToken", CommonUtils.getAndroidId(App.getContext()));
        params.put("deviceId", CommonUtils.getAndroidId(App.getContext()));
        params.put("learnMode", learnMode);
        params.put("learnLevel", learnLevel);
        // enqueue runs asynchronously, and the response is handled through this object's callback
        // methods.
        api.getExerciseDetail(exerciseId, params).enqueue(this);
    }
}
