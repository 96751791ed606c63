/*
 * Sends addFavoriteShortWriter with the writer id under the key shortWriterId, and the response
 * comes back through this RetrofitDataSource as the callback.
 */
package com.evvotec.englisheveryday.features.writer.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;

public class ShortWriterRequest extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public ShortWriterRequest(ApiService api) {
        this.api = api;
    }

    public void load(String writerId) {
        // The superclass step runs before the call is enqueued.
        super.getItemCount();
        HashMap<String, String> map = new HashMap<>();
        map.put("shortWriterId", writerId);
        api.addFavoriteShortWriter(map).enqueue(this);
    }

}
