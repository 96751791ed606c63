/*
 * Sends a website to the server as a favorite through ApiService.addFavoriteWebsite. The call is
 * enqueued with this RetrofitDataSource as its callback, so the base class handles the response.
 * The Call is returned so the caller can cancel it.
 */
package com.evvotec.englisheveryday.features.website.request;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.Web;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;

import retrofit2.Call;

public class AddWebsiteRequest extends RetrofitDataSource<BaseResponse> {
    protected ApiService api;

    public AddWebsiteRequest(ApiService api) {
        this.api = api;
    }

    public Call<BaseResponse> submitWebsite(Web web) {
        HashMap<String, String> data = new HashMap<>();
        data.put("websiteName", web.getTitle());
        data.put("websiteUrl", web.getUrl());
        // A missing thumbnail is sent as an empty string, so the "thumb" field is always present
        // in the form.
        data.put("thumb", web.getThumb() != null ? web.getThumb() : "");
        Call<BaseResponse> call = api.addFavoriteWebsite(data);
        call.enqueue(this);
        return call;
    }
}
