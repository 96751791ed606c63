/*
 * Fetches a user record by username through ApiService.getUserByItem and delivers the UserResponse
 * through RetrofitDataSource. fetch passes this object to enqueue as the Retrofit callback, so the
 * request runs asynchronously and the base class receives the result.
 */
package com.evvotec.englisheveryday.features.game;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.UserResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class GameHistoryRequest extends RetrofitDataSource<UserResponse> {

    protected ApiService api;

    public GameHistoryRequest(ApiService apiService) {
        this.api = apiService;
    }

    public void fetch(String username) {
        api.getUserByItem(username)
        .enqueue(this);
    }
}
