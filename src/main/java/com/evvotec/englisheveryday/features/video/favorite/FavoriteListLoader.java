package com.evvotec.englisheveryday.features.video.favorite;

import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;

public class FavoriteListLoader extends RetrofitDataSource<BaseResponse> {
    protected ApiService apiService;

    public FavoriteListLoader(ApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * Sends removeFavoriteVideo for this id and returns the call so a newer request can cancel it.
     */
    public m.b_2<BaseResponse> loadList(String videoId) {
        m.b_2<BaseResponse> call = apiService.removeFavoriteVideo(videoId);
        call.W(this);

        return call;
    }
}
