/*
 * Loads a UserListResponse for a username through ApiService.getAcquaintances. fetch enqueues the
 * call with this object as its Retrofit callback, so the reply is handled asynchronously by
 * RetrofitDataSource on both success and failure.
 */
package com.evvotec.englisheveryday.features.game;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.UserListResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class GameListRequest extends RetrofitDataSource<UserListResponse> {

    protected ApiService api;

    public GameListRequest(ApiService apiService) {
        this.api = apiService;
    }

    public void fetch(String username) {
        api.getAcquaintances(username)
        .enqueue(this);
    }
}
