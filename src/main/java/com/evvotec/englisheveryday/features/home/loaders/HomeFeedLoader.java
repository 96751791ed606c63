/*
 * Loader whose getItemCount only enqueues getSuggestionWords, with itself as the callback; unlike
 * the other loaders here, it does not call the base getItemCount first.
 */
package com.evvotec.englisheveryday.features.home.loaders;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.home.SuggestedWordsResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class HomeFeedLoader extends RetrofitDataSource<SuggestedWordsResponse> {

    protected ApiService api;

    public HomeFeedLoader(ApiService api) {
        this.api = api;
    }

    @Override
    public void getItemCount() {
        api.getSuggestionWords().enqueue(this);
    }
}
