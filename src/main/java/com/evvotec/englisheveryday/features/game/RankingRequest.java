/*
 * Loads the ranking list for one game group as a RankingResponse. Calling getItemCount runs the
 * base class's version, then enqueues getGameroomRankings for the fixed groupKey with this object
 * as the Retrofit callback. RankingGameFragment triggers it through refresh.
 */
package com.evvotec.englisheveryday.features.game;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.RankingResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class RankingRequest extends RetrofitDataSource<RankingResponse> {

    protected ApiService api;
    private String groupKey;

    public RankingRequest(ApiService apiService, String groupKey) {
        this.api = apiService;
        this.groupKey = groupKey;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        api.getGameroomRankings(groupKey)
        .enqueue(this);
    }
}
