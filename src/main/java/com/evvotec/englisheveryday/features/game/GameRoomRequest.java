/*
 * Loads the word list for one game room, keyed by groupKey, as a WordGameResponse. Calling
 * getItemCount first runs the base class's version, then enqueues getGameroomWords with this
 * object as the Retrofit callback. The key is fixed at construction.
 */
package com.evvotec.englisheveryday.features.game;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.WordGameResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class GameRoomRequest extends RetrofitDataSource<WordGameResponse> {

    protected ApiService api;
    private String groupKey;

    public GameRoomRequest(ApiService apiService, String groupKey) {
        this.api = apiService;
        this.groupKey = groupKey;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        api.getGameroomWords(groupKey)
        .enqueue(this);
    }
}
