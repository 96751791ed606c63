/*
 * Loader whose getItemCount runs the base step and then enqueues searchNewsByWord for a word fixed
 * at construction, receiving the BriefNewsResponse itself.
 */
package com.evvotec.englisheveryday.features.home.loaders;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.briefmodel.BriefNewsResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class BriefLoader extends RetrofitDataSource<BriefNewsResponse> {

    protected ApiService api;
    /**
     * The search word is set once, so every call to getItemCount repeats the same search.
     */
    private String key;

    public BriefLoader(ApiService api, String key) {
        this.api = api;
        this.key = key;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        api.searchNewsByWord(key, 0, 3).enqueue(this);
    }
}
