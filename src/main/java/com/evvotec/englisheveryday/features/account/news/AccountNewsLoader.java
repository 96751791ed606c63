/*
 * Fetches the user's short id from the API service, using this loader as the enqueue callback. A
 * listener registered in the constructor copies the response data into the shared AppPreferences
 * singleton whenever the data changes. Because the listener is added at construction, it is
 * already in place before getItemCount sends the first request.
 */
package com.evvotec.englisheveryday.features.account.news;

import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.UserIdResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import retrofit2.Call;

public class AccountNewsLoader extends RetrofitDataSource<UserIdResponse> {
    protected ApiService service;

    public AccountNewsLoader(ApiService service) {
        this.service = service;
        // Store the received data in the preferences whenever it changes
        addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (getResult2() != null && getResult2().getData() != null) {
                    AppPreferences.getInstance().setUserIdResponse(getResult2().getData());
                }
            }
        });
    }

    @Override
    public void getItemCount() {
        Call<UserIdResponse> call = service.getShortId();
        call.enqueue(this);
    }

}
