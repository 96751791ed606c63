/*
 * Single-response loader: loadArticle runs the base getItemCount step, then enqueues the API's
 * deleteHome call for the given id, with this loader as the Retrofit callback.
 */
package com.evvotec.englisheveryday.features.home.loaders;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class ArticleLoader extends RetrofitDataSource<BaseResponse> {

    protected ApiService api;

    public ArticleLoader(ApiService api) {
        this.api = api;
    }

    public void loadArticle(String articleId) {
        super.getItemCount();
        api.deleteHome(articleId).enqueue(this);
    }
}
