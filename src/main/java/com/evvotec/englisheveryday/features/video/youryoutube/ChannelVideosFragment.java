/*
 * Shows the newest videos of one YouTube channel as a paged list, loading 20 results at a time
 * through the YouTube Data API with the user's saved Google account. loadVideos is the single
 * entry point for fetching: it runs the search off the main thread, then either builds the adapter
 * or appends to it. The fields nextPageToken and lastPageToken are shared by loadVideos, the
 * endless-scroll listener and the pull-to-refresh handler, and they decide which page is asked for
 * next. onCreate must build the credential before onViewCreated starts the first load, and both
 * view callbacks expect the views found in onViewCreated.
 */
package com.evvotec.englisheveryday.features.video.youryoutube;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app4english.learnenglishwithnews.R;
import com.facebook.FacebookSdk;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeScopes;
import com.google.api.services.youtube.model.SearchListResponse;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.features.video.ChooseLevelVideoActivity;
import com.evvotec.englisheveryday.features.video.adapters.SearchResultAdapter;
import com.evvotec.englisheveryday.widgets.EndlessScrollListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.concurrent.Callable;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import es.dmoral.toasty.Toasty;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChannelVideosFragment extends BaseFragment implements OnVideoClickListener {
    /**
     * Read-only scope: the credential can list and search but is not granted write access to the
     * account.
     */
    private static final String[] youtubeScopes = {YouTubeScopes.YOUTUBE_READONLY};
    private String channelId;
    private String channelTitle;
    private String channelThumb;
    private RecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private ProgressBar progressBar;
    private TextView channelNameView;
    private CircleImageView channelThumbView;
    private Disposable disposable;
    /**
     * Token sent with the next search; empty asks for the first page, and it stays empty once the
     * last page has been reached.
     */
    private String nextPageToken = "";
    /**
     * Token of the page most recently requested by scrolling, kept so the same page is not fetched
     * twice while a request is still running.
     */
    private String lastPageToken = "";
    private GoogleAccountCredential credential;
    private SwipeRefreshLayout refreshLayout;
    private EndlessScrollListener scrollListener;

    /**
     * Fetches the page named by nextPageToken and shows it, building the adapter on the first
     * success and appending afterwards.
     */
    private void loadVideos() {
        // The spinner shows only when nothing is listed yet; with rows already visible, the
        // refresh indicator or the list's own footer signals the load instead.
        if (adapter == null || adapter.getItemCount() <= 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        Single.fromCallable(new Callable<SearchListResponse>() {
            @Override
            public SearchListResponse call() throws Exception {
                // A new client is built on every call inside the io thread, so it always uses the
                // credential's currently selected account.
                HttpTransport transport = AndroidHttp.newCompatibleTransport();
                com.google.api.client.json.JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                YouTube mService = new YouTube.Builder(transport, jsonFactory, credential).setApplicationName("4English").build();
                // Searches the channel for videos only, newest first, 20 per page, with captions
                // not required.
                return mService.search()
                        .list("snippet")
                        .setChannelId(channelId)
                        .setType("video")
                        .setOrder("date")
                        .setPageToken(nextPageToken)
                        .setMaxResults(20L)
                        .setVideoCaption("any")
                        .execute();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SearchListResponse>() {
                    // The indicators are reset and the error is shown. lastPageToken is cleared so
                    // that onLoadMore can request the same page again.
                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        lastPageToken = "";
                        // The scroll listener still waits for the list to grow; let the next
                        // scroll ask again.
                        if (scrollListener != null) {
                            scrollListener.resetState();
                        }
                        String message = e.getLocalizedMessage();
                        // Falls back to the "no videos" text when the exception carries no
                        // readable message.
                        Toasty.error(getContext(), TextUtils.isEmpty(message) ? getString(R.string.not_found_videos) : message, Toast.LENGTH_SHORT, true).show();
                        if (refreshLayout != null){
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // A newer load cancels the one still running, so only the latest result
                        // reaches the list; the kept Disposable is also what the destroy callbacks
                        // cancel.
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(SearchListResponse searchListResponse) {
                        progressBar.setVisibility(View.GONE);
                        // A null or empty page counts as "no videos": the toast shows and the
                        // adapter and tokens are left as they were.
                        if (searchListResponse == null || searchListResponse.getItems() == null || searchListResponse.getItems().size() == 0) {
                            Toasty.info(getContext(), R.string.not_found_videos, Toast.LENGTH_SHORT, true).show();
                            if (refreshLayout != null){
                                refreshLayout.setRefreshing(false);
                            }
                        } else {
                            // The next token is kept only if the server sent one and the page was
                            // full; for example, 20 items with a token keeps it, but 13 items with
                            // a token sets it to empty, which stops further loading.
                            nextPageToken = !TextUtils.isEmpty(searchListResponse.getNextPageToken()) && searchListResponse.getItems().size() == 20L ?
                                    searchListResponse.getNextPageToken() : "";
                            if (adapter == null) {
                                // The boolean tells the adapter whether more pages may follow, and
                                // 20 is the page size that matches the search limit.
                                adapter = new SearchResultAdapter(!TextUtils.isEmpty(nextPageToken), searchListResponse.getItems(), ChannelVideosFragment.this, getContext(), 20);
                                recyclerView.setAdapter(adapter);
                            } else {
                                if (searchListResponse.getItems() != null && searchListResponse.getItems().size() > 0) {
                                    // When refreshLayout.isRefreshing() holds, the old rows are cleared first, so this page
                                    // replaces the list instead of extending it.
                                    if (refreshLayout.isRefreshing() && adapter != null) {
                                        adapter.clearResults();
                                    }
                                    adapter.appendResults(searchListResponse.getItems(), !TextUtils.isEmpty(nextPageToken));
                                }
                            }

                            if (refreshLayout != null){
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    }
                });
    }

    /**
     * The three strings go under the same keys that onCreate reads and onSaveInstanceState writes
     * back.
     */
    public static ChannelVideosFragment newInstance(String channelId, String channelThumb, String channelTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_chanel_id", channelId);
        bundle.putString("extra_chanel_title", channelTitle);
        bundle.putString("extra_chanel_thumb", channelThumb);
        ChannelVideosFragment fragment = new ChannelVideosFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onVideoClick(Video item, int position, int duration, int times) {
        ChooseLevelVideoActivity.start(getContext(), item, position, duration, times);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle;
        // After recreation the saved state is used, since onSaveInstanceState stores the same
        // three values there.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getArguments();
        }
        channelId = bundle.getString("extra_chanel_id");
        channelTitle = bundle.getString("extra_chanel_title");
        channelThumb = bundle.getString("extra_chanel_thumb");

        // The account name comes from the app's preferences; if it is empty, onViewCreated never
        // starts a load.
        String accountName = AppPreferences.getInstance().getCredentialYoutube();
        credential = GoogleAccountCredential.usingOAuth2(
                FacebookSdk.getApplicationContext(), Arrays.asList(youtubeScopes))
                .setBackOff(new ExponentialBackOff());
        credential.setSelectedAccountName(accountName);
        // The fields are filled before super.onCreate so they are set before any later lifecycle
        // step uses them.
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_video, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a late response from touching the views that are being torn down.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled again here for the case where the request was started without the view being
        // destroyed first.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_chanel_id", channelId);
        outState.putString("extra_chanel_title", channelTitle);
        outState.putString("extra_chanel_thumb", channelThumb);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progressBar);
        channelNameView = view.findViewById(R.id.channel_name);
        channelThumbView = view.findViewById(R.id.channel_thumb);
        TextView toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(channelTitle);
        recyclerView = view.findViewById(R.id.content_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // An adapter that survived view recreation is attached again, so the loaded rows come back
        // without a new request.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public int getFooterViewType(int totalItemsCount) {
                return totalItemsCount;
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Loads only if another page exists and it is not the one already requested; for
                // example, with nextPageToken "B" and lastPageToken "B", scrolling during that
                // load does nothing, and when it succeeds nextPageToken moves on.
                if (!TextUtils.isEmpty(nextPageToken) && !lastPageToken.equalsIgnoreCase(nextPageToken)) {
                    lastPageToken = nextPageToken;
                    loadVideos();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.btn_filter).setVisibility(View.GONE);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from the first page: both tokens are cleared, and
                // setRefreshing(true) makes onSuccess clear the old rows before adding the new
                // page.
                if (scrollListener != null) {
                    scrollListener.resetState();
                }
                refreshLayout.setRefreshing(true);
                nextPageToken = "";
                lastPageToken = "";
                loadVideos();
            }
        });
        // Loading starts only when an account is selected; without one the list stays empty.
        if (credential != null && !TextUtils.isEmpty(credential.getSelectedAccountName())) {
            loadVideos();
        }
        channelNameView.setText(channelTitle);
        // The thumbnail loads without animation and shows the placeholder until the image arrives.
        DrawableTypeRequest<String> request = Glide.with(getContext()).load(channelThumb);
        request.dontAnimate();
        request.placeholder(R.drawable.ic_no_image_rec);
        request.into(channelThumbView);
    }
}
