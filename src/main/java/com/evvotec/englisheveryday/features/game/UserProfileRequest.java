/*
 * Loads the details of one game room as a RoomDetailResponse. Calling getItemCount first runs the
 * base class's version, then enqueues getGameroom for the groupKey given at construction, with
 * this object as the Retrofit callback that receives the reply.
 */
package com.evvotec.englisheveryday.features.game;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.RoomDetailResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class UserProfileRequest extends RetrofitDataSource<RoomDetailResponse> {

    protected ApiService api;
    private String groupKey;

    public UserProfileRequest(ApiService apiService, String groupKey) {
        this.api = apiService;
        this.groupKey = groupKey;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        api.getGameroom(groupKey)
        .enqueue(this);
    }
}
