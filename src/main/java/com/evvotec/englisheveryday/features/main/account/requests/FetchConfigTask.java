/*
 * Fetches the user country list: getItemCount enqueues api.getUserCountries() with this object as
 * callback, so the CountryResponse reaches the handlers inherited from RetrofitDataSource.
 */
package com.evvotec.englisheveryday.features.main.account.requests;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.CountryResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class FetchConfigTask extends RetrofitDataSource<CountryResponse> {

    protected ApiService api;

    public FetchConfigTask(ApiService apiService) {
        api = apiService;
    }

    @Override
    public void getItemCount() {
        api.getUserCountries().enqueue(this);
    }
}
