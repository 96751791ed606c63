/*
 * Sends ApiService.removeFavoriteVideo for one video id and handles the response as its own
 * Retrofit callback; FavoritesPresenter uses it to delete favorites.
 */
package com.evvotec.englisheveryday.features.video.favorite;

import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import retrofit2.Call;

public class FavoriteListLoader extends RetrofitDataSource<BaseResponse> {
    protected ApiService apiService;

    public FavoriteListLoader(ApiService apiService) {
        this.apiService = apiService;
    }

    public Call<BaseResponse> loadList(String videoId) {
        Call<BaseResponse> call = apiService.removeFavoriteVideo(videoId);
        // The returned call is already enqueued; FavoritesPresenter keeps it so it can cancel it
        // later.
        call.enqueue(this);

        return call;
    }
}
