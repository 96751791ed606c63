/*
 * Sends addFavoriteShortWriting with the id under the key shortWritingId, with this object as the
 * callback.
 */
package com.evvotec.englisheveryday.features.writer.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;

import retrofit2.Call;

public class ShortWritingRequest extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public ShortWritingRequest(ApiService api) {
        this.api = api;
    }

    public Call<BaseResponse> load(String writingId) {
        super.getItemCount();
        HashMap<String, String> map = new HashMap<>();
        map.put("shortWritingId", writingId);
        Call<BaseResponse> call = api.addFavoriteShortWriting(map);
        call.enqueue(this);
        // The enqueued Call is returned so the caller can cancel it; the response still comes back
        // through this object.
        return call;
    }

}
