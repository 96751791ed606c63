/*
 * Shows the watched-video history and fills in items that lack a title by querying the YouTube
 * Data API. When setData receives the loader, it collects the ids of untitled items into a
 * comma-separated string and their positions into a list, both held in static fields. It then
 * starts an AsyncTask that requests snippet and content details for those ids. On completion the
 * task copies the title, formatted duration and medium thumbnail onto the matching items and tells
 * the loader it changed. The static fields are reset on detach and destroy, and detaching also
 * cancels a running task.
 */
package com.evvotec.englisheveryday.features.history;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.features.history.adapters.VideoHistoryAdapter;
import com.evvotec.englisheveryday.features.history.loaders.VideoLoader;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.utils.common.NativeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HistoryVideoFragment extends ListFragment {
    private HistoryVideoPresenter presenter;
    private VideoDetailsTask detailsTask;
    private VideoHistoryAdapter adapter;

    /**
     * Static so the static nested task can read them; each setData call rebuilds both from
     * scratch.
     */
    private static String pendingIds = "";
    private static List<Integer> missingIndexes;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_video;
    }

    @Override
    protected int getBlankLayoutId() {
        return R.layout.history_blank_layout;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> dataSource) {
        adapter = new VideoHistoryAdapter(getContext(), dataSource);
        return adapter;
    }

    @Override
    public ListPresenter createPresenter() {
        presenter = new HistoryVideoPresenter(getContext(), this);
        return presenter;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    @Override
    public void setData(PagedListDataSource<?> videos) {
        // The cast relies on HistoryVideoPresenter.createModel returning a VideoLoader.
        VideoLoader videoDataSource = (VideoLoader) videos;
        if (videoDataSource.getItems() != null && videoDataSource.getItems().size() > 0) {
            missingIndexes = new ArrayList<>();
            pendingIds = "";
            // Example: items with ids a, b, c where only a has a title give pendingIds "b,c," and
            // missingIndexes [1, 2].
            for (int i = 0; i < videoDataSource.getItems().size(); i++) {
                if (TextUtils.isEmpty(videoDataSource.getItems().get(i).getTitle())) {
                    pendingIds = pendingIds +
                            videoDataSource.getItems().get(i).getVideoId() + ",";
                    missingIndexes.add(i);
                }
            }

            // Strips the trailing comma, so "b,c," becomes "b,c", the form the API expects for
            // several ids.
            if (!TextUtils.isEmpty(pendingIds) && pendingIds.length() > 2) {
                pendingIds = pendingIds.substring(0, pendingIds.length() - 1);
            }

            // The network task starts only when at least one item is untitled.
            if (!TextUtils.isEmpty(pendingIds)) {
                detailsTask = new VideoDetailsTask(videoDataSource);
                detailsTask.execute();
            }
        }
        // Runs in every case, so the list appears at once and is refreshed again when the task
        // calls notifyChanged.
        super.setData(videos);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        missingIndexes = null;
        pendingIds = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        pendingIds = "";
        missingIndexes = null;
        // A cancelled AsyncTask does not run onPostExecute, so the loader is not touched after
        // detaching.
        if (detailsTask != null)
            detailsTask.cancel(true);
    }

    /**
     * Static nested class, so it holds no reference to the fragment; it reaches shared state only
     * through the static fields and the loader it was given.
     */
    private static class VideoDetailsTask extends AsyncTask<Void, Void, VideoListResponse> {
        private YouTube youtube = null;
        private VideoLoader dataSource;

        VideoDetailsTask(VideoLoader dataSource) {
            this.dataSource = dataSource;
            // The no-op request initializer adds nothing to requests; the only credential is the
            // API key set on each call.
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            youtube = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest hr) throws IOException {
                }
            }).setApplicationName("4English").build();
        }

        private VideoListResponse fetchDetails() throws IOException, GoogleAuthException {
            YouTube.Videos.List listResults = youtube.videos().list("snippet,contentDetails");
            listResults.setId(pendingIds);
            // The key comes from NativeUtils and depends on the app's signing hash.
            listResults.setKey(NativeUtils.youtubeKey(AuthHelper.getSigningHash(App.getAppContext())));
            return listResults.execute();
        }

        @Override
        protected VideoListResponse doInBackground(Void... param) {
            try {
                // Any failure cancels the task and returns null; because the task is then
                // cancelled, onPostExecute is not called and the list is not notified.
                return fetchDetails();
            } catch (Exception e) {
                cancel(true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(VideoListResponse videoListResponse) {
            if (videoListResponse != null) {
                if (videoListResponse.getItems() != null && videoListResponse.getItems().size() > 0) {
                    // missingIndexes is null after detach or destroy, in which case no item is
                    // updated.
                    if (missingIndexes != null) {
                        for (com.google.api.services.youtube.model.Video video : videoListResponse.getItems()) {
                            // Every returned video is compared with every recorded index by id, so
                            // the cost is videos times indexes.
                            for (Integer index : missingIndexes) {
                                // An exception on one item, for example a null snippet reached
                                // while reading the title, skips only that item and leaves the
                                // rest to be updated.
                                try{
                                    if (dataSource.getItems().get(index).getVideoId().equals(video.getId())) {
                                        dataSource.getItems().get(index).setTitle(video.getSnippet().getTitle());
                                        // Missing content details or a missing medium thumbnail
                                        // leaves an empty string instead of a stale value.
                                        if (video.getContentDetails() != null) {
                                            dataSource.getItems().get(index).setDuration(CommonUtils.formatDuration(video.getContentDetails().getDuration()));
                                        } else {
                                            dataSource.getItems().get(index).setDuration("");
                                        }
                                        if(video.getSnippet() != null
                                                && video.getSnippet().getThumbnails() != null
                                                && video.getSnippet().getThumbnails().getMedium() != null) {
                                            dataSource.getItems().get(index).setThumb(video.getSnippet().getThumbnails().getMedium().getUrl());
                                        }else{
                                            dataSource.getItems().get(index).setThumb("");
                                        }
                                    }
                                }catch (Exception e){
                                    // Skip entries that cannot be updated
                                }
                            }
                        }
                    }
                }
            }
            // Called even when nothing matched or the response was empty, so the adapter always
            // redraws after a successful request.
            dataSource.notifyChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
