/*
 * Fetches the current user's info from the API service; because this loader passes itself to
 * enqueue, the asynchronous response comes back to the base data source.
 */
package com.evvotec.englisheveryday.features.account.news;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.UserResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import retrofit2.Call;

public class AccountListLoader extends RetrofitDataSource<UserResponse> {
    protected ApiService service;

    public AccountListLoader(ApiService service) {
        this.service = service;
    }

    @Override
    public void getItemCount() {
        Call<UserResponse> call = service.getUserInfo();
        call.enqueue(this);
    }

}
