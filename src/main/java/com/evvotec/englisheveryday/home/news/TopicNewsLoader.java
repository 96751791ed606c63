/*
 * Puts one topic's unique name into a map under the key topicUniqueName and sends it with the
 * API's updateFavoriteTopics call, using this loader as the callback. It returns the enqueued Call
 * so the caller can cancel it or check its state.
 */
package com.evvotec.englisheveryday.home.news;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;

public class TopicNewsLoader extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public TopicNewsLoader(ApiService api) {
        this.api = api;
    }

    public retrofit2.Call<BaseResponse> loadTopicNews(String uniquename) {
        HashMap<String, String> param = new HashMap<>();
        param.put("topicUniqueName", uniquename);
        retrofit2.Call<BaseResponse> apiCall = api.updateFavoriteTopics(param);
        apiCall.enqueue(this);
        return apiCall;
    }
}
