/*
 * Sends one request through ApiService.addFavoriteVideo with the video id in a parameter map, and
 * acts as the Retrofit callback through RetrofitDataSource.
 */
package com.evvotec.englisheveryday.features.video.favorite;

import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;

import java.util.HashMap;
import retrofit2.Call;

public class FavoriteDetailLoader extends RetrofitDataSource<BaseResponse> {
    protected ApiService apiService;

    public FavoriteDetailLoader(ApiService apiService) {

        this.apiService = apiService;
    }

    public Call<BaseResponse> loadDetails(String videoId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        Call<BaseResponse> call = apiService.addFavoriteVideo(params);
        // Enqueued before returning, so the caller gets a call that is already running and can
        // cancel it.
        call.enqueue(this);

        return call;
    }
}
