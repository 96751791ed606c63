/*
 * Sends a website name and its chosen category list to the API's updateWebsite call, with this
 * loader as the Retrofit callback that receives the BaseResponse.
 */
package com.evvotec.englisheveryday.home.news;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;
import java.util.List;

public class CategoriesLoader extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public CategoriesLoader(ApiService api) {
        this.api = api;
    }

    public void loadCategories(String webName, List<String> categories) {
        HashMap<String, List<String>> map = new HashMap<>();
        map.put("categories", categories);
        // enqueue runs the request off the calling thread, and its result comes back through the
        // callback methods this loader inherits from RetrofitDataSource.
        api.updateWebsite(webName, map).enqueue(CategoriesLoader.this);
    }

}
