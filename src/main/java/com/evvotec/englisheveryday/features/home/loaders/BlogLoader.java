/*
 * Single-response loader: loadBlog runs the base getItemCount step, then puts the id into a
 * one-entry map under the key "blogId" and enqueues addFavoriteBlog with that map, with this
 * loader as the callback.
 */
package com.evvotec.englisheveryday.features.home.loaders;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;

public class BlogLoader extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;

    public BlogLoader(ApiService api) {
        this.api = api;
    }

    public void loadBlog(String blogId) {
        super.getItemCount();
        HashMap<String, String> params = new HashMap<>();
        params.put("blogId", blogId);
        api.addFavoriteBlog(params).enqueue(this);
    }
}
