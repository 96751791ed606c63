/*
 * Requests the vocabulary overview list from the API and delivers the response through the
 * inherited Retrofit callback. No call handle is kept, so this request cannot be cancelled from
 * here.
 */
package com.evvotec.englisheveryday.features.vocabulary.data.remote;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.TeachersResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

public class VocabOverviewRequest extends RetrofitDataSource<TeachersResponse> {

    protected ApiService api;

    public VocabOverviewRequest(ApiService api) {
        this.api = api;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        api.getVocabularies().enqueue(this);
    }

}
