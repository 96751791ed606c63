package com.evvotec.englisheveryday.features.bookmark.data;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.network.api.ApiService;
import m.b_2;

public class BookmarkRequestLoader extends RetrofitDataSource<BaseResponse> {

    protected ApiService service;

    public BookmarkRequestLoader(ApiService service) {
        this.service = service;
    }

    /**
     * Calls deleteBookmark with the given id; the call is returned so the caller can cancel it.
     */
    public b_2<BaseResponse> fetchBookmarks(String keyword) {
        b_2<BaseResponse> call = service.deleteBookmark(keyword);
        call.W(this);
        return call;
    }
}
