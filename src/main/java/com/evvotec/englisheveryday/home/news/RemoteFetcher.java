/*
 * Data source that sends a remove-favorite-topic request for an id and receives the BaseResponse
 * through its own Retrofit callback.
 */
package com.evvotec.englisheveryday.home.news;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class RemoteFetcher extends RetrofitDataSource<BaseResponse> {

    protected ApiService apiService;

    public RemoteFetcher(ApiService apiService) {
        this.apiService = apiService;
    }

    public retrofit2.Call<BaseResponse> fetchAsync(String id) {
        retrofit2.Call<BaseResponse> apiCall;
        apiCall = apiService.removeFavoriteTopic(id);
        // Enqueued asynchronously with this object as the callback; the returned call can be
        // cancelled by the caller.
        apiCall.enqueue(this);
        return apiCall;
    }
}
