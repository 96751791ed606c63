/*
 * Shows the favorite videos list, fills in missing titles, durations and thumbnails from the
 * YouTube Data API, and deletes favorites after the user confirms. Nothing loads in onCreate;
 * onResume starts the presenter only when it has not loaded yet and the user is signed in. Each
 * time data is set, setData gathers videos without a title and runs FetchDetailsTask, which writes
 * the details back into the loader's items and notifies its listeners. A RemoveFavVideoEvent opens
 * a confirmation dialog, FavoritesPresenter sends the removal, and onFavoriteRemoved drops the
 * video from the adapter; a LogoutEvent empties the list.
 */
package com.evvotec.englisheveryday.features.video.favorite;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.VideoListResponse;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.events.AddFavVideoEvent;
import com.evvotec.englisheveryday.events.LogoutEvent;
import com.evvotec.englisheveryday.events.RemoveFavVideoEvent;
import com.evvotec.englisheveryday.features.video.adapters.FavoriteVideoAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.utils.common.NativeUtils;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoritesFragment extends ListFragment implements FavoriteRemovalListener {

    private FavoritesPresenter favoritesPresenter;
    private FavoriteVideoAdapter favoritesAdapter;
    /**
     * Holds only the most recently started task; setData replaces it without touching earlier
     * ones.
     */
    private FetchDetailsTask fetchTask;
    /**
     * Static, so shared by every instance. FetchDetailsTask copies these fields when it is
     * created, so a later setData does not change what it uses.
     */
    private static String videoIds = "";
    private static List<Integer> blankIndices;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_fav;
    }

    @Override
    protected int getBlankLayoutId() {
        return R.layout.history_blank_layout;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> model) {
        favoritesAdapter = new FavoriteVideoAdapter(getContext(), model);
        return favoritesAdapter;
    }

    /**
     * Returns false so nothing loads until onResume checks the sign-in state.
     */
    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    public ListPresenter createPresenter() {
        // The fragment is both the list view and the removal listener, so the presenter calls back
        // into onFavoriteRemoved.
        favoritesPresenter = new FavoritesPresenter(getContext(), this, this);
        return favoritesPresenter;
    }

    @Override
    protected boolean shouldDisableAnimations() {
        return false;
    }

    @Override
    public void setData(PagedListDataSource<?> model) {
        // The cast expects the model from FavoritesPresenter.createModel; a null or empty model
        // skips the scan and goes straight to the base class.
        FavoriteVideoPageLoader loader = (FavoriteVideoPageLoader) model;
        if(loader != null && loader.getItems() != null && loader.getItems().size() > 0) {
            // Collect the ids of videos without a title so their details can be fetched
            blankIndices = new ArrayList<>();
            videoIds = "";
            // Builds a comma-separated id list and records each matching position; for example,
            // blank titles at positions 1 and 3 with ids a1 and b2 give "a1,b2," and indices [1,
            // 3].
            for(int i = 0; i < loader.getItems().size(); i++) {
                if(TextUtils.isEmpty(loader.getItems().get(i).getTitle())) {
                    videoIds = videoIds + loader.getItems().get(i).getVideoId() + ",";
                    blankIndices.add(i);
                }
            }
            // Cuts the trailing comma, turning "a1,b2," into "a1,b2".
            if(!TextUtils.isEmpty(videoIds) && videoIds.length() > 2) {
                videoIds = videoIds.substring(0, videoIds.length() - 1);
            }
            // The task starts only when at least one title was blank, and it finishes
            // asynchronously, so super.setData first shows the items with their blank titles.
            if(!TextUtils.isEmpty(videoIds)) {
                fetchTask = new FetchDetailsTask(loader);
                fetchTask.execute();
            }
        }
        super.setData(model);
    }

    @Override
    public void onFavoriteRemoved(String videoId) {
        if (favoritesAdapter == null) return;
        favoritesAdapter.removeVideo(videoId);
        // When the last favorite is removed, the progress indicator is hidden as well.
        if (favoritesAdapter.getItemCount() == 0)
            hideProgress();
    }

    @Subscribe
    public void onAddFavVideoEvent(AddFavVideoEvent event) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogoutEvent(LogoutEvent event) {
        // The presenter is null until createPresenter has run; progress is hidden either way.
        if (favoritesPresenter != null) {
            favoritesPresenter.clearFavorites();
        }
        hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a list that was skipped while signed out loads once the user
        // is signed in; while signed out only the progress indicator is hidden.
        if (presenter != null && !((ListPresenter) presenter).isLoaded()) {
            if (AuthHelper.isSignedIn())
                presenter.start();
            else hideProgress();
        }
    }

    @Subscribe
    public void onUnFavVideoEvent(RemoveFavVideoEvent event) {
        final Video video = event.video;
        DialogHelper.showDeleteConfirmDialog(getContext(), R.string.sure_to_delete_video, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (favoritesPresenter == null) return;
                // Sends the removal request; the adapter is updated later through
                // onFavoriteRemoved when the removal loader reports a data change.
                favoritesPresenter.loadVideo(video.getVideoId());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.toolbar_title)).setText(R.string.video);
        View backBtn = view.findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Fetches snippet and content details for the copied ids in one YouTube videos.list call off
     * the main thread, then writes title, duration and thumbnail into the matching items of the
     * loader.
     */
    private static class FetchDetailsTask extends AsyncTask<Void, Void, VideoListResponse> {
        private FavoriteVideoPageLoader videos;
        private final String ids;
        private final List<Integer> indices;

        private YouTube youtube;

        FetchDetailsTask(FavoriteVideoPageLoader videos) {
            this.videos = videos;
            this.ids = videoIds;
            this.indices = blankIndices;
            // The request initializer does nothing, so requests carry only what requestDetails
            // sets, such as the API key.
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            youtube = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {

                }
            }).setApplicationName("4English").build();
        }

        private VideoListResponse requestDetails() throws IOException, GoogleAuthException {
            YouTube.Videos.List list = youtube.videos().list("snippet,contentDetails");
            list.setId(ids);
            // The API key is produced by NativeUtils from the app's signing hash.
            list.setKey(NativeUtils.youtubeKey(AuthHelper.getSigningHash(App.getInstance())));
            return list.execute();
        }

        @Override
        protected VideoListResponse doInBackground(Void... voids) {
            try {
                return requestDetails();
            } catch (Exception ex) {
                // Any failure cancels the task; AsyncTask then calls onCancelled instead of
                // onPostExecute, so no item changes and notifyChanged is not called.
                cancel(true);
                return null;
            }
        }

        @Override
        protected void onPostExecute(VideoListResponse response) {
            if(response != null && response.getItems() != null && response.getItems().size() > 0) {
                for(com.google.api.services.youtube.model.Video video: response.getItems()) {
                    // Each returned video is compared against every recorded position, so the work
                    // is returned videos times blank indices; a failure on one entry is swallowed
                    // and the loop goes on.
                    for(Integer index: indices) {
                        try {
                            if(videos.getItems().get(index).getVideoId().equals(video.getId())) {
                                videos.getItems().get(index).setTitle(video.getSnippet().getTitle());
                                if(video.getContentDetails() != null) {
                                    // CommonUtils.formatDuration receives the API's duration
                                    // string; missing contentDetails leaves an empty duration.
                                    videos.getItems().get(index).setDuration(CommonUtils.formatDuration(video.getContentDetails().getDuration()));
                                }
                                else videos.getItems().get(index).setDuration("");
                                if(video.getSnippet() != null && video.getSnippet().getThumbnails() != null
                                        && video.getSnippet().getThumbnails().getMedium() != null)
                                    videos.getItems().get(index).setThumb(video.getSnippet().getThumbnails().getMedium().getUrl());
                                else
                                    videos.getItems().get(index).setThumb("");
                            }
                        } catch (Exception ex) {

                        }
                    }
                }
            }
            // Called after every successful request, even when no item matched, so the loader's
            // listeners refresh.
            videos.notifyChanged();
        }
    }
}
