/*
 * Fetches the website list. getItemCount runs the base class step first, then enqueues getWebsites
 * with this loader as the callback that receives the WebsiteListResponse.
 */
package com.evvotec.englisheveryday.home.news;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.recommend.WebsiteListResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class NewsPapersLoader extends RetrofitDataSource<WebsiteListResponse> {
    protected ApiService api;

    public NewsPapersLoader(ApiService api) {
        this.api = api;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        api.getWebsites().enqueue(NewsPapersLoader.this);
    }

}
