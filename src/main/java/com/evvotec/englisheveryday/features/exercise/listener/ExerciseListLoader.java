/*
 * Pages through the full exercise catalogue on the default API. fetchPage sends page and size as
 * strings in a query map and enqueues the call with this loader as its callback. extractItems then
 * pulls the exercise list out of each response.
 */
package com.evvotec.englisheveryday.features.exercise.listener;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.exercise.Exercise;
import com.evvotec.englisheveryday.entities.exercise.ExerciseListResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseListLoader extends PagedRetrofitDataSource<Exercise, ExerciseListResponse> {

    public ExerciseListLoader() {
        super(RetrofitClient.getDefaultApi());
    }

    @Override
    protected void fetchPage(int page, int size) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        // Passing this as the callback hands the response back to the base data source, which
        // calls extractItems.
        apiService.getExercises(params)
                .enqueue(this);
    }

    @Override
    protected List<Exercise> extractItems(Object response) {
        final ExerciseListResponse.ExerciseListData data = ((ExerciseListResponse) response).getExerciseData();
        // A response with no data section gives an immutable empty list instead of null.
        if (data != null) {
            return data.getExercises();
        } else {
            return Collections.emptyList();
        }
    }
}
