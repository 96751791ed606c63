/*
 * Loads the favorites list through FavoriteVideoPageLoader and deletes single favorites through a
 * FavoriteListLoader. loadVideo remembers the id and the running call; when the removal loader
 * signals a data change, the listener receives that id and the pending id is reset to an empty
 * string. clearFavorites empties the items, releases the model and cancels any pending call.
 */
package com.evvotec.englisheveryday.features.video.favorite;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;
import retrofit2.Call;

public class FavoritesPresenter extends ListPresenter<Video> {

    private FavoriteListLoader loader;
    private String pendingVideoId;
    private Call<BaseResponse> pendingCall;

    public FavoritesPresenter(Context context, ListView view, FavoriteRemovalListener favListener) {
        super(context, view);
        loader = new FavoriteListLoader(RetrofitClient.getDefaultApi());
        loader.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // Reports the id set by the most recent loadVideo, since an earlier call is
                // cancelled when a new one starts.
                favListener.onFavoriteRemoved(pendingVideoId);
                pendingVideoId = "";
            }
        });
    }

    @Override
    protected PagedListDataSource<Video> createModel() {
        return new FavoriteVideoPageLoader();
    }

    @Override
    public void releaseModel() {
        super.releaseModel();
        pendingVideoId = "";
    }

    @Override
    public void reloadList() {
        // Reloads are skipped while the user is signed out.
        if(AuthHelper.isSignedIn())
            super.reloadList();
    }

    public void clearFavorites() {
        if (model != null &&
                model.getItems() != null) {
            model.getItems().clear();
            releaseModel();
        }
        if(pendingCall != null)
            pendingCall.cancel();
    }

    public void loadVideo(String videoId) {
        // Only one removal is in flight at a time: a new request cancels the previous call.
        if (pendingCall != null)
            pendingCall.cancel();
        this.pendingVideoId = videoId;
        pendingCall = loader.loadList(videoId);
    }
}
