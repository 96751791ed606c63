/*
 * Loads the listening tab's content: getItemCount runs the base behaviour, then sends
 * getListenings and enqueues this object as the callback for the NewsResponse.
 */
package com.evvotec.englisheveryday.listening;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.NewsResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import retrofit2.Call;

public class ListeningListPresenter extends RetrofitDataSource<NewsResponse> {
    protected ApiService api;

    public ListeningListPresenter(ApiService api) {
        this.api = api;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        Call<NewsResponse> call = api.getListenings();
        call.enqueue(this);
    }
}
