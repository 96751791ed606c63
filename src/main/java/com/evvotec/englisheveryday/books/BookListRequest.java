/*
 * Requests one book's detail from the given API at the given path, with this object as the
 * Retrofit callback. The device's Android id is sent as the deviceId value.
 */
package com.evvotec.englisheveryday.books;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.BookResponse;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class BookListRequest extends RetrofitDataSource<BookResponse> {
    private String path;
    protected ApiService api;

    public BookListRequest(ApiService api, String path) {
        this.api = api;
        this.path = path;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        // A fresh map is built on every call, so each request carries only deviceId.
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", CommonUtils.getAndroidId(App.getInstance()));
        api.getBookDetail(path, params)
                .enqueue(this);
    }
}
