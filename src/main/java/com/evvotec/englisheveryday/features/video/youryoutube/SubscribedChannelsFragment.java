/*
 * Shows the YouTube channels that the signed-in Google account subscribes to, as a horizontal list
 * that can be collapsed or expanded. The saved account name drives startup: onCreate builds an
 * OAuth credential from it, and onViewCreated either starts refreshSubscriptions or restores the
 * collapsed or expanded login panel. refreshSubscriptions checks Play Services, then the selected
 * account, then the network, before loadSubscriptions fetches pages of up to 50 on an IO thread
 * and appends each page to the adapter until no further page is signalled. Results from account
 * picking, consent and the settings screen come back through onActivityResult, which either resets
 * state or re-enters refreshSubscriptions.
 */
package com.evvotec.englisheveryday.features.video.youryoutube;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.facebook.FacebookSdk;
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
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.features.video.adapters.SubscriptionAdapter;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements the permission callbacks so that EasyPermissions can report on the GET_ACCOUNTS
 * request, and OnVideoSelectedListener so that the adapter can open a channel.
 */
public class SubscribedChannelsFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, OnVideoSelectedListener {
    /**
     * The request codes are kept distinct because onActivityResult and EasyPermissions tell
     * results apart only by these numbers.
     */
    private static final int REQUEST_ACCOUNT_PICKER = 1000;
    private static final int REQUEST_AUTHORIZATION = 1001;
    private static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    private static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
    private static final int REQUEST_SETTINGS_SUBSCRIBE_LIST = 1004;
    /**
     * Read-only access is the only OAuth scope requested for the credential.
     */
    private static final String[] SCOPES = {YouTubeScopes.YOUTUBE_READONLY};
    /**
     * Holds the subscription of the latest page load, replaced on every page, so that onDestroy
     * can cancel an in-flight request.
     */
    private Disposable disposable;
    private GoogleAccountCredential credential;
    private View loginButton;
    private View loginView;
    private View seeAllButton;
    private View channelListContainer;
    private View emptyView;
    private View logoutButton;
    private View errorLayout;
    private View progressBar;
    private TextView msgEmpty;
    private AppCompatTextView btnShowHide;
    private RecyclerView recyclerView;
    private String accountName;
    /**
     * An empty string means either the first page or no more pages. fetchSubscriptions reads this
     * field, so it must be set before each load.
     */
    private String nextPageToken = "";
    /**
     * A null adapter marks that no page has been loaded since the last reset. The first page
     * creates the adapter and later pages are appended to it.
     */
    private SubscriptionAdapter adapter;
    private boolean isVideoExpanded = true;
    /**
     * Counts consecutive chooseAccount calls. Every branch of refreshSubscriptions except the
     * missing-account one resets it.
     */
    private int chooseAccountAttempts = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_preview_chanel_subscribed, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the saved account name here because both the credential and onViewCreated depend
        // on it. An empty value means the user is logged out.
        accountName = AppPreferences.getInstance().getCredentialYoutube();
        // The exponential back-off makes the credential retry failed token requests with growing
        // delays.
        credential = GoogleAccountCredential.usingOAuth2(
                FacebookSdk.getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
        credential.setSelectedAccountName(accountName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = view.findViewById(R.id.progressBar);
        seeAllButton = view.findViewById(R.id.see_all);
        msgEmpty = view.findViewById(R.id.msg_empty);
        recyclerView = view.findViewById(R.id.chanel_list);
        btnShowHide = view.findViewById(R.id.btn_show_hide);
        // The layout manager is horizontal, so the channels scroll sideways.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        errorLayout = view.findViewById(R.id.error_layout);
        seeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySettingSubscribed.start(SubscribedChannelsFragment.this, accountName, REQUEST_SETTINGS_SUBSCRIBE_LIST);
            }
        });
        loginButton = view.findViewById(R.id.login);
        logoutButton = view.findViewById(R.id.btn_logout);
        loginView = view.findViewById(R.id.login_view);
        emptyView = view.findViewById(R.id.empty);
        // This finds the same view as recyclerView, so showing or hiding the container shows or
        // hides the list itself.
        channelListContainer = view.findViewById(R.id.chanel_list);

        // With a saved account the fragment goes straight to loading. Without one it only restores
        // the collapsed or expanded state the user last chose.
        isVideoExpanded = AppPreferences.getInstance().isShowMyYoutube();
        if (!TextUtils.isEmpty(accountName)) {
            loginView.setVisibility(View.GONE);
            refreshSubscriptions();
        } else {
            if (AppPreferences.getInstance().isShowMyYoutube()) {
                expandList();
            } else {
                collapseList();
            }
        }

        btnShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the panel first, then stores the new state so that the next onViewCreated
                // restores it.
                if (isVideoExpanded) {
                    collapseList();
                } else {
                    expandList();
                }
                isVideoExpanded = !isVideoExpanded;
                AppPreferences.getInstance().setShowMyYoutube(isVideoExpanded);
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out clears the stored name and the paging state, so a later login starts
                // again from the first page with a fresh adapter.
                accountName = "";
                AppPreferences.getInstance().setCredentialYoutube(accountName);
                credential.setSelectedAccountName(accountName);
                adapter = null;
                nextPageToken = "";
                showLoginView();
            }
        });
    }

    /**
     * Because of this annotation, EasyPermissions calls the method again once GET_ACCOUNTS is
     * granted. Each entry counts as an attempt.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_GET_ACCOUNTS)
    private void chooseAccount() {
        chooseAccountAttempts++;
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.GET_ACCOUNTS)) {
            // A previously saved name is reused without showing the picker. Otherwise the picker
            // result arrives in onActivityResult under REQUEST_ACCOUNT_PICKER.
            String accountNameSave = AppPreferences.getInstance().getCredentialYoutube();
            if (!TextUtils.isEmpty(accountNameSave)) {
                credential.setSelectedAccountName(accountNameSave);
                refreshSubscriptions();
            } else {
                startActivityForResult(
                        credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.msg_permission_account), REQUEST_PERMISSION_GET_ACCOUNTS, Manifest.permission.GET_ACCOUNTS);
        }
    }

    /**
     * A grant is acted on through the annotated chooseAccount. A denial leaves the current view as
     * it is.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    /**
     * Shows a dialog only when the user can resolve the problem. Other failure codes show nothing.
     */
    private void checkPlayServices() {
        final int connectionStatusCode;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(getContext());
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showPlayServicesError(connectionStatusCode);
        }
    }

    /**
     * The checks run in order: Play Services, then the selected account, then the network, and
     * only then the fetch.
     */
    private void refreshSubscriptions() {
        if (!isPlayServicesAvailable()) {
            chooseAccountAttempts = 0;
            checkPlayServices();
        } else if (credential.getSelectedAccountName() == null) {
            // chooseAccount increments the counter, and a still-missing account re-enters here.
            // Entries at counts 0 to 3 retry, so the fourth retry in a row ends in the logged-out
            // reset below.
            if (chooseAccountAttempts < 4) {
                chooseAccount();
            } else {
                // Gives up and resets to the same logged-out state that the logout button
                // produces, hiding the list as well.
                chooseAccountAttempts = 0;
                accountName = "";
                AppPreferences.getInstance().setCredentialYoutube(accountName);
                credential.setSelectedAccountName(accountName);
                adapter = null;
                nextPageToken = "";
                showLoginView();
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.logEvent("video_youtube_login");
                        refreshSubscriptions();
                    }
                });
                channelListContainer.setVisibility(View.GONE);
            }
        } else if (!isNetworkAvailable()) {
            chooseAccountAttempts = 0;
            Toasty.error(getContext(), "No network connection available.", Toast.LENGTH_SHORT, true).show();
        } else {
            chooseAccountAttempts = 0;
            loadSubscriptions();
        }
    }

    /**
     * Reports true only when an active network exists and is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null
                && activeNetwork.isConnected();
    }


    /**
     * Any status other than SUCCESS counts as unavailable, including errors the user could
     * resolve.
     */
    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(getContext());
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    private void loadSubscriptions() {
        // Hides every other panel while the progress bar shows. The show* methods pick the final
        // panel afterwards.
        btnShowHide.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // The network call runs on an IO thread, and the result is delivered on the main thread,
        // where the views are changed.
        Single.fromCallable(new Callable<SubscriptionListResponse>() {
            @Override
            public SubscriptionListResponse call() throws Exception {
                HttpTransport transport = AndroidHttp.newCompatibleTransport();
                JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                return fetchSubscriptions(
                        new YouTube.Builder(transport, jsonFactory, credential)
                                .setApplicationName("4English")
                                .build());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<SubscriptionListResponse>() {
            @Override
            public void onError(Throwable e) {
                // Ignores results that arrive after the fragment has left its activity, since the
                // views and startActivityForResult would no longer be usable.
                if (isDetached() || !isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (e != null) {
                    if (e instanceof GooglePlayServicesAvailabilityIOException) {
                        showPlayServicesError(((GooglePlayServicesAvailabilityIOException) e).getConnectionStatusCode());
                    } else if (e instanceof UserRecoverableAuthIOException) {
                        if (isDetached()) {
                            return;
                        }
                        startActivityForResult(
                                ((UserRecoverableAuthIOException) e).getIntent(),
                                REQUEST_AUTHORIZATION);
                    } else {
                        showError(e.getMessage());
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Each page replaces the stored disposable, so only the latest request is
                // cancelled in onDestroy.
                disposable = d;
            }

            @Override
            public void onSuccess(SubscriptionListResponse subscriptionListResponse) {
                progressBar.setVisibility(View.GONE);
                // A response with no items shows the empty state.
                if (subscriptionListResponse != null && subscriptionListResponse.getItems() != null && subscriptionListResponse.getItems().size() != 0) {
                    // Another page is requested only when the API returned a token and this page
                    // is full. For example, 50 items with a token keep that token and load again,
                    // while 37 items set "" and stop.
                    nextPageToken = TextUtils.isEmpty(subscriptionListResponse.getNextPageToken()) || subscriptionListResponse.getItems().size() != 50 ? "" : subscriptionListResponse.getNextPageToken();
                    // The first page creates the adapter and binds it. Later pages append to it.
                    if (adapter == null) {
                        adapter = new SubscriptionAdapter(subscriptionListResponse.getItems(), SubscribedChannelsFragment.this, getContext());
                        recyclerView.setAdapter(adapter);
                    } else if (subscriptionListResponse.getItems() != null && subscriptionListResponse.getItems().size() > 0) {
                        adapter.addSubscriptions(subscriptionListResponse.getItems());
                    }
                    // Keep fetching until the last page has been loaded
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        loadSubscriptions();
                    } else {
                        // After the last page, an adapter with no items shows the message about
                        // enabling more channels, and any other count shows the list.
                        if (adapter.getItemCount() == 0) {
                            showEnableMoreChannels();
                        } else {
                            showChannelList();
                        }
                    }
                } else {
                    showEmptyState();
                }
            }
        });
    }

    /**
     * Requests the snippet and contentDetails parts of the account's own subscriptions, up to 50
     * per page in alphabetical order, starting from the page named by nextPageToken.
     */
    private SubscriptionListResponse fetchSubscriptions(YouTube client)
            throws IOException, GoogleAuthException {
        SubscriptionListResponse result = client.subscriptions()
                .list("snippet,contentDetails")
                .setMaxResults(50L)
                .setPageToken(nextPageToken)
                .setMine(Boolean.TRUE)
                .setOrder("alphabetical")
                .execute();
        return result;
    }

    /**
     * Each show method sets every panel explicitly, so the final look does not depend on which
     * panel was visible before.
     */
    private void showChannelList() {
        if (isDetached()) {
            return;
        }
        loginView.setVisibility(View.GONE);
        channelListContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        seeAllButton.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        logoutButton.setVisibility(View.GONE);
        btnShowHide.setVisibility(View.GONE);
    }

    /**
     * Keeps the see-all button visible, so the user can reach the settings screen from the empty
     * message.
     */
    private void showEnableMoreChannels() {
        if (isDetached()) {
            return;
        }
        msgEmpty.setText(R.string.msg_enable_more_chanel);
        loginView.setVisibility(View.GONE);
        channelListContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        seeAllButton.setVisibility(View.VISIBLE);
        logoutButton.setVisibility(View.GONE);
        btnShowHide.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike the channel list, this state offers logout instead of see-all.
     */
    private void showEmptyState() {
        if (isDetached()) {
            return;
        }
        msgEmpty.setText(R.string.not_found_subscribed_channels);
        loginView.setVisibility(View.GONE);
        channelListContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        seeAllButton.setVisibility(View.GONE);
        logoutButton.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        btnShowHide.setVisibility(View.GONE);
    }

    /**
     * Rebinds the login button on every call. A click logs an event and re-enters
     * refreshSubscriptions, which leads to account picking.
     */
    private void showLoginView() {
        if (isDetached()) {
            return;
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("video_youtube_login");
                refreshSubscriptions();
            }
        });
        loginView.setVisibility(View.VISIBLE);
        channelListContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        seeAllButton.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        logoutButton.setVisibility(View.GONE);

        // The show/hide toggle stays visible only in the login state. Every other state hides it.
        btnShowHide.setVisibility(View.VISIBLE);
    }

    /**
     * The error state shows the error layout and the logout button.
     */
    private void showError(String message) {
        if (isDetached()) {
            return;
        }
        loginView.setVisibility(View.GONE);
        channelListContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        seeAllButton.setVisibility(View.GONE);
        logoutButton.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        btnShowHide.setVisibility(View.GONE);
    }

    /**
     * Collapsing hides every panel except the toggle, whose label and arrow switch to the show
     * variant.
     */
    private void collapseList() {
        if (isDetached()) {
            return;
        }
        btnShowHide.setText(R.string.btn_show_video);
        btnShowHide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_more_down_svg, 0);
        loginView.setVisibility(View.GONE);
        channelListContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        seeAllButton.setVisibility(View.GONE);
        logoutButton.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Expanding always lands on the login view. It is used only from onViewCreated when no account
     * is saved, and from the toggle.
     */
    private void expandList() {
        btnShowHide.setText(R.string.btn_hide_video);
        btnShowHide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_less_goal_svg, 0);
        showLoginView();
    }

    /**
     * Pushes a ChannelVideosFragment through the parent fragment's manager onto the back stack, so
     * that Back returns here. Any failure is only logged.
     */
    @Override
    public void onVideoSelected(String playlistId, String title, String thumb) {
        try {
            FragmentTransaction ft = getParentFragment().getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            ft.add(getContainerId(), ChannelVideosFragment.newInstance(playlistId, title, thumb), "VideoSubscribedListFragment");
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception e) {
            Log.e("EEEEEE", e.getLocalizedMessage());
        }
    }

    /**
     * Forwarding is needed for EasyPermissions to fire its callbacks and re-run the annotated
     * chooseAccount.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    void showPlayServicesError(final int connectionStatusCode) {
        // Create a new dialog for alert
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), connectionStatusCode, REQUEST_GOOGLE_PLAY_SERVICES);
        dialog.show();
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cases that break fall through to refreshSubscriptions at the end. Cases that return skip
        // it.
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                // A refusal to fix Play Services only shows a notice, while success retries the
                // refresh.
                if (resultCode != Activity.RESULT_OK) {
                    Toasty.info(getContext(), "This app requires Google Play Services. Please install " +
                            "Google Play Services on your device and relaunch this app.", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                // Only a result carrying a non-empty account name is stored and used. Any other
                // result leaves the state unchanged and skips the refresh.
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountNameSelected =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (!TextUtils.isEmpty(accountNameSelected)) {
                        accountName = accountNameSelected;
                        AppPreferences.getInstance().setCredentialYoutube(accountNameSelected);
                        credential.setSelectedAccountName(accountName);
                        break;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case REQUEST_AUTHORIZATION:
                // A refused consent discards the account and returns to login. An accepted one
                // breaks so the refresh retries the request.
                if (resultCode != Activity.RESULT_OK) {
                    accountName = "";
                    AppPreferences.getInstance().setCredentialYoutube(accountName);
                    credential.setSelectedAccountName(accountName);
                    showLoginView();
                    return;
                }
                break;
            case REQUEST_SETTINGS_SUBSCRIBE_LIST:
                // After the settings screen reports a change, paging and the adapter are reset and
                // the list reloads from the first page, without re-running the checks in
                // refreshSubscriptions.
                if (resultCode == Activity.RESULT_OK) {
                    nextPageToken = "";
                    if (adapter != null) {
                        adapter.clearSubscriptions();
                    }
                    adapter = null;
                    loadSubscriptions();
                } else if (resultCode == 1) {
                    accountName = "";
                    AppPreferences.getInstance().setCredentialYoutube(accountName);
                    credential.setSelectedAccountName(accountName);
                    if (adapter != null) {
                        adapter.clearSubscriptions();
                    }
                    adapter = null;
                    nextPageToken = "";
                    showLoginView();
                    return;
                }
                return;
            default:
                return;
        }
        // Reached only after a successful Play Services fix, a stored account pick or an accepted
        // consent.
        refreshSubscriptions();
    }
}
