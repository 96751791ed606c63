package com.evvotec.englisheveryday.features.home.loaders;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.recommend.TopicListResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class TopicLoader extends RetrofitDataSource<TopicListResponse> {

    protected ApiService api;

    public TopicLoader(ApiService api) {
        this.api = api;
    }

    @Override
    public void getItemCount() {
        // The base getItemCount runs before getTopics, the same order BriefLoader keeps.
        super.getItemCount();
        api.getTopics().enqueue(this);
    }
}
