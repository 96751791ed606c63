/*
 * Fetches a vocabulary folder's saved-words export through the API in the background and reports
 * the response to the RetrofitDataSource callback it extends. The call is kept so that it can be
 * cancelled.
 */
package com.evvotec.englisheveryday.features.vocabulary.data.remote;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.UrlCheckResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import retrofit2.Call;

public class FetchVocabFolderRequest extends RetrofitDataSource<UrlCheckResponse> {

    protected ApiService api;
    private String folderId;
    /**
     * Set only once getItemCount has run; until then cancel has nothing to stop.
     */
    private Call<UrlCheckResponse> call;

    public FetchVocabFolderRequest(ApiService loginApi, String folderId) {
        this.api = loginApi;
        this.folderId = folderId;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        call = api.getSavedWordsExcel(folderId);
        call.enqueue(this);
    }

    /**
     * Cancels the request in flight, if any; a cancelled call reports nothing.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
