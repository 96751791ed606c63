/*
 * Drives the paged bookmark list and bookmark deletion. Pages come from a BookmarkPagingLoader for
 * the chosen mode, while a separate BookmarkRequestLoader sends deletes. keyword holds the id
 * being deleted so the delete listener can tell the callback which row to drop; the listener then
 * resets keyword. Only one delete is kept in flight, because each new one cancels the previous
 * call.
 */
package com.evvotec.englisheveryday.features.bookmark;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.features.bookmark.data.BookmarkPagingLoader;
import com.evvotec.englisheveryday.features.bookmark.data.BookmarkRequestLoader;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;
import retrofit2.Call;

public class BookmarkLoader extends ListPresenter<NewsV2> {

    private boolean audioMode;
    private BookmarkRequestLoader searchRequest;
    private String keyword;

    public BookmarkLoader(Context context, ListView listView, boolean audioMode, BookmarkCallback callback) {
        super(context, listView);
        this.audioMode = audioMode;
        searchRequest = new BookmarkRequestLoader(RetrofitClient.getDefaultApi());
        // After a successful delete, let the callback remove the item from the list
        searchRequest.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // keyword holds the id passed to the most recent search call.
                callback.removeBookmark(keyword);
                keyword = "";
            }
        });
    }

    @Override
    protected PagedListDataSource<NewsV2> createModel() {
        return new BookmarkPagingLoader(RetrofitClient.getDefaultApi(), audioMode);
    }

    @Override
    public void releaseModel() {
        super.releaseModel();
        keyword = "";
    }

    @Override
    public void reloadList() {
        // Reloads are skipped while signed out.
        if (AuthHelper.isSignedIn()) {
            super.reloadList();
        }
    }

    private Call<BaseResponse> searchCall;

    public void clearBookmarks() {
        // Empties the items in place, then releaseModel resets the base state and keyword. Any
        // pending delete call is also cancelled.
        if (model != null && model.getItems() != null) {
            model.getItems().clear();
            releaseModel(); // clean state
        }

        if (searchCall != null) {
            searchCall.cancel();
        }
    }

    /**
     * Sends a delete request for the given news id. keyword is set before the request so the
     * listener can read it when the response arrives.
     */
    public void search(String keyword) {
        if (searchCall != null) {
            searchCall.cancel();
        }

        this.keyword = keyword;
        searchCall = searchRequest.fetchBookmarks(keyword);
    }


}
