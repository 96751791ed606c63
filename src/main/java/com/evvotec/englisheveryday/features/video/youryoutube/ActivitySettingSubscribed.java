/*
 * Shows the YouTube channels that a chosen Google account subscribes to and lets the user keep or
 * leave the selection. The account name arrives as the "extra_source" extra and sets the OAuth
 * credential. fetchSubscriptions then calls the YouTube Data API on an IO thread, 50 alphabetical
 * entries per page, and delivers each page on the main thread. Paging is driven by nextPageToken
 * and lastRequestedToken, which the scroll listener, the swipe refresh and the observer callbacks
 * all read and write. Errors about Play Services or account access open a system screen whose
 * result, under request code 1002 or 1001, restarts loading.
 */
package com.evvotec.englisheveryday.features.video.youryoutube;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeScopes;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.features.video.adapters.ChannelSettingAdapter;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.widgets.EndlessScrollListener;

import es.dmoral.toasty.Toasty;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class ActivitySettingSubscribed extends BaseActivity
        implements
            EasyPermissions.PermissionCallbacks,
            OnSubscriptionToggledListener {

    /**
     * Only read access to YouTube is requested; the credential asks for exactly this scope.
     */
    private static final String[] SCOPES = {YouTubeScopes.YOUTUBE_READONLY};

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private EndlessScrollListener loadMoreListener;
    private ChannelSettingAdapter subscriptionAdapter;
    private ProgressBar progressBar;
    private Disposable disposable;

    private GoogleAccountCredential credential;
    /**
     * Token of the next page to fetch; an empty string means there is no further page and is also
     * the token of the first page.
     */
    private String nextPageToken = "";
    /**
     * Token of the page most recently requested, used to stop the scroll listener from asking for
     * the same page twice while a request is running.
     */
    private String lastRequestedToken = "";
    private String source;

    /**
     * The email is stored under "extra_source" and later used as the Google account name for the
     * credential.
     */
    public static void start(Fragment fragment, String email, int request) {
        Intent intent = new Intent(fragment.getContext(), ActivitySettingSubscribed.class);
        intent.putExtra("extra_source", email);
        fragment.startActivityForResult(intent, request);
    }

    @Override
    public void onActionClick() {
        super.onActionClick();
        // Clears the stored list before returning with result code 1, which the caller tells apart
        // from RESULT_OK.
        AppPreferences.getInstance().setListUnCheckYoutube("");
        setResult(1);
        finish();
    }

    @Override
    public void onBackClick() {
        // The adapter's channel choices are saved before returning RESULT_OK; the back button
        // follows the same path.
        if (subscriptionAdapter != null) subscriptionAdapter.saveChannelIds();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A restored state takes precedence over the intent, and onSaveInstanceState writes the
        // same key, so the account survives recreation.
        source = savedInstanceState != null ? savedInstanceState.getString("extra_source") : getIntent().getStringExtra("extra_source");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_subscribed);

        // Exponential back-off lets the credential retry token requests instead of failing on the
        // first temporary error.
        credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());

        credential.setSelectedAccountName(source);

        recyclerView = findViewById(R.id.content_layout);
        progressBar = findViewById(R.id.progressBar);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        loadMoreListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public int getFooterViewType(int position) {
                return R.layout.loading_footer_layout;
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Logs.log("OKKKKKK", "onLoadMore mNextPageToken: " + nextPageToken);
                // Skip when there is no next page or it is already being fetched.
                if (!TextUtils.isEmpty(nextPageToken)
                        && !lastRequestedToken.equalsIgnoreCase(nextPageToken)) {
                    Logs.log("OKKKKKK", "onLoadMore fetch: " + nextPageToken);
                    lastRequestedToken = nextPageToken;
                    fetchSubscriptions(false);
                }
            }
        };

        recyclerView.addOnScrollListener(loadMoreListener);

        // With no account name nothing is loaded on start; a swipe refresh still calls
        // fetchSubscriptions directly.
        if (!TextUtils.isEmpty(source)) {
            loadSubscriptions();
        }

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // Any running request is disposed first, and the token is reset so the refresh
                // fetches the first page again.
                if (disposable != null) disposable.dispose();
                nextPageToken = "";
                fetchSubscriptions(false);
            }
        });
    }

    /**
     * Loads the first page only after checking Play Services and then the network; each failed
     * check shows its own message and stops there.
     */
    private void loadSubscriptions() {
        if (!isPlayServicesAvailable()) {
            checkPlayServices();
        } else if (!isNetworkConnected()) {
            Toasty.error(this, "No network connection available.", Toast.LENGTH_SHORT, true).show();
        } else {
            fetchSubscriptions(true);
        }
    }

    private void checkPlayServices() {
        final int connectionStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // A dialog is offered only when the user can fix the problem; otherwise nothing is shown.
        if (GoogleApiAvailability.getInstance().isUserResolvableError(connectionStatusCode)) {
            showPlayServicesError(connectionStatusCode);
        }
    }

    /**
     * Check that Google Play services APK is installed and up to date.
     */
    private boolean isPlayServicesAvailable() {
        final int connectionStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Checks whether a network connection is available.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Do nothing.
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // Do nothing.
    }

    void showPlayServicesError(final int connectionStatusCode) {
        // Request code 1002 makes the dialog's result come back to onActivityResult, which reloads
        // on RESULT_OK.
        final Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(ActivitySettingSubscribed.this, connectionStatusCode, 1002);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the Play Services dialog: a success reloads, anything else explains that
            // Play Services are needed.
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    loadSubscriptions();
                } else {
                    Toasty.info(this, "This app requires Google Play Services. Please install " +
                            "Google Play Services on your device and relaunch this app.", Toast.LENGTH_SHORT, true).show();
                }
                break;
            // Result of the account access screen started from onError; only RESULT_OK reloads.
            case 1001:
                if (resultCode == RESULT_OK) {
                    loadSubscriptions();
                }
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a running request from delivering results to a destroyed activity.
        if (disposable != null) disposable.dispose();
    }

    /**
     * Fetches a page of the signed-in user's YouTube subscriptions.
     */
    private void fetchSubscriptions(final boolean showProgress) {
        // The progress bar is shown only for the first load; paging and refresh rely on the footer
        // and the swipe indicator.
        if (showProgress) progressBar.setVisibility(View.VISIBLE);

        Single.fromCallable(new Callable<SubscriptionListResponse>() {
            @Override
            public SubscriptionListResponse call() throws IOException, GoogleAuthException {

                // The client is built again for every page, inside the callable, so the network
                // work runs on the IO scheduler.
                HttpTransport transport = AndroidHttp.newCompatibleTransport();
                JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();

                YouTube youTube = new YouTube.Builder(
                        transport, jsonFactory, credential)
                        .setApplicationName("4English")
                        .build();

                // requestSubscriptions reads nextPageToken when the callable runs, so the page
                // fetched is whatever the token holds at that moment.
                return requestSubscriptions(youTube);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SubscriptionListResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                        // Allows the same page to be requested again on a later scroll.
                        lastRequestedToken = "";
                        if (e != null) {
                            if (e instanceof GooglePlayServicesAvailabilityIOException) {
                                showPlayServicesError(((GooglePlayServicesAvailabilityIOException) e).getConnectionStatusCode());
                            } else if (e instanceof UserRecoverableAuthIOException) {
                                // The user grants account access in the started activity;
                                // RESULT_OK on 1001 reloads. Any other error stops the
                                // indicators and shows a message.
                                startActivityForResult(((UserRecoverableAuthIOException) e).getIntent(), 1001);
                            } else {
                                Toasty.error(ActivitySettingSubscribed.this, "Unable to load subscriptions.", Toast.LENGTH_SHORT, true).show();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logs.log("OKKKKKK", "onSubscribe");
                        // The disposable is kept so a refresh or onDestroy can cancel this
                        // request.
                        disposable = d;
                        // Records the page being requested at subscribe time, which also covers
                        // fetches from the first load and from refresh.
                        lastRequestedToken = nextPageToken;
                    }

                    @Override
                    public void onSuccess(SubscriptionListResponse subscriptionListResponse) {
                        Logs.log("OKKKKKK", "onSuccess");
                        progressBar.setVisibility(View.GONE);
                        // An empty page shows a message and leaves nextPageToken and the list
                        // unchanged.
                        if (subscriptionListResponse == null || subscriptionListResponse.getItems() == null || subscriptionListResponse.getItems().size() == 0) {
                            Toasty.info(ActivitySettingSubscribed.this, "No results returned.", Toast.LENGTH_SHORT, true).show();
                        } else {
                            // A token is kept only when the page is full: 50 entries with a token
                            // keep it, while 37 entries clear it even if a token came back, which
                            // ends paging.
                            nextPageToken = !TextUtils.isEmpty(subscriptionListResponse.getNextPageToken()) && subscriptionListResponse.getItems().size() == 50 ? subscriptionListResponse.getNextPageToken() : "";
                            if (subscriptionAdapter == null) {
                                // The first page creates the adapter; the boolean tells it whether
                                // more pages follow, and 50 matches the page size.
                                subscriptionAdapter = new ChannelSettingAdapter(subscriptionListResponse.getItems(), !TextUtils.isEmpty(nextPageToken), ActivitySettingSubscribed.this, 50);
                                recyclerView.setAdapter(subscriptionAdapter);
                            } else if (subscriptionListResponse.getItems() != null && subscriptionListResponse.getItems().size() > 0) {
                                // During a swipe refresh the old entries are cleared just before
                                // the fresh first page is added, so the list never shows both.
                                if (refreshLayout.isRefreshing()) {
                                    if (subscriptionAdapter != null) subscriptionAdapter.clearSubscriptions();
                                }
                                if (subscriptionListResponse.getItems().size() < 5) {
                                    for (Subscription sub : subscriptionListResponse.getItems()) {
                                        Logs.log("OKKKKKK", "subscription " + sub.getSnippet().getTitle());
                                    }
                                }
                                subscriptionAdapter.appendSubscriptions(subscriptionListResponse.getItems(), !TextUtils.isEmpty(nextPageToken));
                            }
                        }
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                    }
                });
    }

    private SubscriptionListResponse requestSubscriptions(YouTube youtubeService) throws IOException, GoogleAuthException {
        // Requests the user's own subscriptions with snippet and content details, 50 per page in
        // alphabetical order; an empty token asks for the first page.
        SubscriptionListResponse result = youtubeService.subscriptions()
                .list("snippet,contentDetails")
                .setMaxResults((long) 50)
                .setPageToken(nextPageToken)
                .setMine(Boolean.TRUE)
                .setOrder("alphabetical")
                .execute();
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to EasyPermissions, which calls the two empty callbacks
        // above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_source", source);
    }

    @Override
    public void onSubscriptionToggled(String subscriptionId, boolean value) {

    }

}
