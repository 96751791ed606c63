/*
 * Loads the podcast categories: getItemCount starts an asynchronous getAudioNewsCategories request
 * and passes this data source as its Retrofit callback, so the base class receives the response.
 */
package com.evvotec.englisheveryday.newsfeed;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.PodcastNewsResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class PodcastPresenter extends RetrofitDataSource<PodcastNewsResponse> {
    protected ApiService appComponent;

    public PodcastPresenter(ApiService appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public void getItemCount() {
        appComponent.getAudioNewsCategories().enqueue(this);
    }
}
