/*
 * Sends a bookmark delete for one news id, with this data source as the enqueue callback. It
 * returns the call so the caller can cancel it before a newer delete.
 */
package com.evvotec.englisheveryday.features.bookmark.data;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;
import retrofit2.Call;

public class BookmarkRequestLoader extends RetrofitDataSource<BaseResponse> {

    protected ApiService service;

    public BookmarkRequestLoader(ApiService service) {
        this.service = service;
    }

    public Call<BaseResponse> fetchBookmarks(String keyword) {
        Call<BaseResponse> call = service.deleteBookmark(keyword);
        call.enqueue(this);
        return call;
    }
}
