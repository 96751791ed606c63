/*
 * Data source for the topic list: getItemCount first runs the base class step, then enqueues the
 * API's getTopics call with this object as its callback, so the response arrives asynchronously.
 */
package com.evvotec.englisheveryday.features.favorite.model;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.recommend.TopicListResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class FavoriteTopicsModel extends RetrofitDataSource<TopicListResponse> {
    public FavoriteTopicsModel(ApiService apiComponent) {
        this.appComponent = apiComponent;
    }
    protected ApiService appComponent;
    @Override
    public void getItemCount() {
        super.getItemCount();
        appComponent.getTopics().enqueue(this);
    }
}
