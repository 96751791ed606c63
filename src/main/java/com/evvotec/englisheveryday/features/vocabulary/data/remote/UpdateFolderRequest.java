/*
 * Sends a folder's id and name to the saved-words export endpoint as a string map body. Results
 * arrive through the inherited Retrofit callback, and the in-flight call is kept so it can be
 * cancelled.
 */
package com.evvotec.englisheveryday.features.vocabulary.data.remote;

import com.evvotec.englisheveryday.data.RetrofitDataSource;
import com.evvotec.englisheveryday.entities.UrlCheckResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.HashMap;

import retrofit2.Call;

public class UpdateFolderRequest extends RetrofitDataSource<UrlCheckResponse> {

    protected ApiService api;
    private String folderId;
    private Call<UrlCheckResponse> call;
    private String folderName;

    public UpdateFolderRequest(ApiService api, String folderId, String folderName) {
        this.api = api;
        this.folderId = folderId;
        this.folderName = folderName;
    }

    @Override
    public void getItemCount() {
        super.getItemCount();
        // The body holds exactly two keys, folderId and folderName; a null id or name goes into
        // the map as a null value.
        HashMap<String, String> body = new HashMap<>();
        body.put("folderId", folderId);
        body.put("folderName", folderName);
        call = api.exportSavedWordsExcel(body);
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
