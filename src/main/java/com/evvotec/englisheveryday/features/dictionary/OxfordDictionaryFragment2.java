/*
 * Shows the Oxford dictionary entry for one word in a WebView. The entry comes either as HTML from
 * a dictionary API or from loading the Oxford learners' search page directly, and the screen also
 * offers a banner for downloading an offline dictionary. onCreate reads and lowercases the word,
 * onViewCreated wires the views and the WebView client, and onActivityCreated then starts the API
 * search or the page load, so it depends on both earlier steps. The API listeners and the WebView
 * client share lastUrl: while it is empty and the API is usable, link taps are sent back to the
 * API as searches. The banner's visibility is updated by button clicks, a cancel-notification
 * broadcast and EventBus download-failure events.
 */
package com.evvotec.englisheveryday.features.dictionary;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.LinkDownload;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.events.DownloadFailEventMsg;
import com.evvotec.englisheveryday.features.dictionary.detail.OxfordDictFragment;
import com.evvotec.englisheveryday.features.dictionary.lookup.DictionaryRequest;
import com.evvotec.englisheveryday.features.download.DownloadDictService;
import com.evvotec.englisheveryday.features.download.DownloadLinkLoader;
import com.evvotec.englisheveryday.features.download.notification.DownloadActionReceiver;
import com.evvotec.englisheveryday.database2.BaseDatabase;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import es.dmoral.toasty.Toasty;

/**
 * Online dictionary screen returned by newInstance when the local database cannot be used; it is
 * also the handler asked for back presses so WebView history can be walked first.
 */
public class OxfordDictionaryFragment2 extends BaseFragment implements BackPressHandler, DictionaryListener {
    private ProgressBar progressBar;
    private String searchWord;
    private String phonetic;
    private DictionaryRequest dictionaryRequest;
    private WebView webView;
    /**
     * URL of the page currently being loaded from the web, or "" once a page has finished or API
     * HTML has been shown; an empty value enables link interception in shouldOverrideUrlLoading.
     */
    private String lastUrl = "";
    private View hideButton;
    private View downloadView;
    private View downloadButton;
    private DownloadActionReceiver cancelReceiver;
    /**
     * Called when an API search finishes. With no result or no data it falls back to the Oxford
     * search page for searchWord; with data marked not found it loads the returned notFoundUrl, or
     * the search page if that is empty; otherwise it renders the returned HTML.
     */
    private DataChangeListener dataListener = new DataChangeListener() {
        @Override
        public void onDataChanged() {
            if (dictionaryRequest.getResult2() == null || dictionaryRequest.getResult2().getData() == null) {
                // Uri.encode escapes the word for a query string, so "take off" becomes
                // "take%20off" in the q parameter.
                lastUrl = String.format("https://www.oxfordlearnersdictionaries.com/search/english/?q=%s", Uri.encode(searchWord));
                webView.loadUrl(lastUrl);
            } else {
                Logs.log("DevLog", "onDataChanged  : " + dictionaryRequest.getResult2().getData().toString());
                if (!dictionaryRequest.getResult2().getData().isFound()) {
                    lastUrl = dictionaryRequest.getResult2().getData().getNotFoundUrl();
                    if(TextUtils.isEmpty(lastUrl)) {
                        lastUrl = String.format("https://www.oxfordlearnersdictionaries.com/search/english/?q=%s", Uri.encode(searchWord));
                    }
                    webView.loadUrl(lastUrl);
                    return;
                }
                // Clearing lastUrl before showing the HTML marks the content as API-served, so the
                // next link tap is intercepted and searched through the API.
                lastUrl = "";
                phonetic = dictionaryRequest.getResult2().getData().getPhonetic();
                String html = dictionaryRequest.getResult2().getData().getHtml();
                // switch to the night stylesheets when night mode is on
                if (AppPreferences.getInstance().isNightMode()) {
                    // Each replace swaps every occurrence of a stylesheet name, so the page links
                    // to the night variants bundled beside the normal ones.
                    html = html.replace("oxford.css", "oxford_night.css")
                            .replace("interface.css", "interface_night.css")
                            .replace("responsive.css", "responsive_night.css");
                }
                // The asset base URL makes relative references such as oxford.css resolve inside
                // the app's bundled oxford folder instead of on the web.
                webView.loadDataWithBaseURL("file:///android_asset/oxford/", html, "text/html", "UTF-8", null);
                // Progress is hidden here because a data load raises no onPageFinished that
                // applies to the web path; web loads hide it in onPageFinished.
                hideProgress();
            }
        }
    };

    /**
     * Any API failure falls back to the Oxford search page for searchWord, setting lastUrl so the
     * load is treated as a web page.
     */
    private ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onError(AppException error) {
            Logs.log("DevLog", "onErrorResponse  : " + error.getMessage());
            lastUrl = String.format("https://www.oxfordlearnersdictionaries.com/search/english/?q=%s", Uri.encode(searchWord));
            webView.loadUrl(lastUrl);
        }
    };


    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Chooses the local-database fragment when the database is available and the user is pro,
     * otherwise this online fragment; both receive the word under "extra_word". The return type is
     * the DictionaryListener view of the chosen instance, not the fragment type.
     */
    public static DictionaryListener newInstance(String searchWord) {
        Bundle args = new Bundle();
        args.putString("extra_word", searchWord);
        BaseFragment fragment;
        DictionaryListener listener;
        if (BaseDatabase.isDatabaseAvailable(true) && App.isProUser()) {
            // show local dictionary if available
            OxfordDictFragment localFragment = new OxfordDictFragment();
            fragment = localFragment;
            listener = localFragment;
        } else {
            OxfordDictionaryFragment2 onlineFragment = new OxfordDictionaryFragment2();
            fragment = onlineFragment;
            listener = onlineFragment;
        }
        fragment.setArguments(args);
        return listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgress();
        // The API path is used only when it is enabled and not blocked; otherwise the search page
        // loads directly. Both branches read webView, which onViewCreated has already set.
        if (App.getInstance().isDictionaryApiEnabled() && !App.getInstance().isDictionaryApiBlocked())  {
            dictionaryRequest = new DictionaryRequest(RetrofitClient.createApi(App.getInstance().getDictionaryApiUrl()));
            dictionaryRequest.addDataChangeListener(dataListener);
            dictionaryRequest.addErrorListener(errorListener);
            // An empty second argument makes this a search by word; the WebView client later
            // passes an empty word and a URL instead.
            dictionaryRequest.search(searchWord, "");
        } else {
            webView.loadUrl(String.format("https://www.oxfordlearnersdictionaries.com/search/english/?q=%s", Uri.encode(searchWord)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; registration lets DownloadFailEvent receive
        // download failures.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            searchWord = getArguments().getString("extra_word");
        }
        // A missing word becomes "" so later encoding and lowercasing never see null; a word such
        // as "Apple" is searched as "apple".
        if (searchWord != null) {
            searchWord = searchWord.toLowerCase();
        } else {
            searchWord = "";
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.cancel.notification");
        // Reacts to the cancel-notification broadcast only when its "isoxford" extra is true,
        // showing the download banner again unless the database now exists. It reads downloadView,
        // which onViewCreated sets.
        cancelReceiver = new DownloadActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isoxford = intent.getBooleanExtra("isoxford", false);
                if (isoxford) {
                    if (BaseDatabase.isDatabaseAvailable(true)) {
                        downloadView.setVisibility(View.GONE);
                    } else {
                        downloadView.setVisibility(View.VISIBLE);
                    }
                }
            }

        };
        // Registered with the activity; onDestroy unregisters it through getActivity(), so both
        // calls go to the same activity.
        getActivity().registerReceiver(cancelReceiver, filter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_oxford_dictionary, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the request listeners lets a response that arrives after destruction reach no
        // view, since the fields below are nulled.
        getActivity().unregisterReceiver(cancelReceiver);
        if (dictionaryRequest != null) {
            dictionaryRequest.removeDataChangeListener(dataListener);
            dictionaryRequest.removeErrorListener(errorListener);
            dictionaryRequest = null;
        }
        searchWord = null;
        progressBar = null;
        lastUrl = null;
        downloadView = null;
        downloadButton = null;

        // The WebView is stopped, stripped of its clients and destroyed; any exception during
        // teardown is swallowed so webView is still nulled afterwards.
        if (webView != null) {
            try {
                webView.stopLoading();
                webView.clearHistory();
                webView.setTag(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {

            }
        }
        webView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_bar);
        hideButton = view.findViewById(R.id.btn_hide);
        downloadView = view.findViewById(R.id.view_download);
        downloadButton = view.findViewById(R.id.btn_download);


        // The banner stays hidden when downloads are disabled, the database already exists, the
        // app-wide hide flag is set or the user dismissed it; otherwise it is shown, with the
        // dismiss button only for pro users.
        if (!AppPreferences.getInstance().isEnableDownloadOx() || BaseDatabase.isDatabaseAvailable(true) || App.getInstance().hideDictionaryDownload || AppPreferences.getInstance().isHideDownloadOx()) {
            downloadView.setVisibility(View.GONE);
        } else {
            if (App.isProUser()) {
                hideButton.setVisibility(View.VISIBLE);
            } else {
                hideButton.setVisibility(View.GONE);
            }
            downloadView.setVisibility(View.VISIBLE);
        }
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadView.setVisibility(View.GONE);
                // markHideDownloadOx stores the dismissal, so isHideDownloadOx keeps the banner
                // hidden the next time this view is created.
                AppPreferences.getInstance().markHideDownloadOx();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-pro users get the upgrade dialog and nothing else; pro users either lose the
                // banner, if the database already exists, or see the size prompt.
                if (!App.isProUser()) {
                    DialogHelper.showProRequiredDialog(getContext(), R.string.msg_update_pro_required_dict, "download_dict");
                    return;
                }
                if (BaseDatabase.isDatabaseAvailable(true)) {
                    downloadView.setVisibility(View.GONE);
                } else {
                    showDownloadPrompt();
                }
            }
        });

        webView = view.findViewById(R.id.webview);
        // JavaScript is needed for the remote page script that onPageFinished injects.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logs.log("DevLog", "shouldOverrideUrlLoading url : " + url);

                // When lastUrl is empty and the API is usable, the tap is consumed by returning
                // true and the URL is searched through the API; with an empty URL or no request
                // object the tap is simply dropped. Since onPageFinished also clears lastUrl, this
                // applies to taps on web pages as well as API HTML. Otherwise default handling
                // lets the WebView navigate.
                if (TextUtils.isEmpty(lastUrl) && !App.getInstance().isDictionaryApiBlocked() && App.getInstance().isDictionaryApiEnabled()) {
                    if (!TextUtils.isEmpty(url) && dictionaryRequest != null)
                        dictionaryRequest.search("", url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logs.log("DevLog", "onPageFinished url : " + url);
                // After each page load the remote-configured script, if any, runs in the page
                // wrapped in an immediately invoked function through a javascript: URL.
                if (!TextUtils.isEmpty(App.getInstance().oxfordPageScript)) {
                    webView.loadUrl("javascript:(function() { " + App.getInstance().oxfordPageScript + "})()");
                }
                // Resetting lastUrl here turns on link interception for the next tap.
                lastUrl = "";
                hideProgress();
            }
        });

        showProgress();
    }


    /**
     * Returns true only when the WebView had history and stepped back; false leaves the back press
     * to the host.
     */
    @Override
    public boolean handleBackPress() {
        if (webView == null) {
            return false;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }


    /**
     * Converts the remote MB size to bytes and compares it with free storage; when it is larger
     * the title becomes the storage-full message, yet the dialog still offers the download. For
     * example "200" gives 200 × 1024 × 1024 = 209,715,200 bytes.
     */
    private void showDownloadPrompt(){
        // download dictionary
        String mbSize = RemoteConfigManager.getInstance().getOxfordMbSize();
        String available = EventTracker.getAvailableStorageText();
        long availableSize = EventTracker.getAvailableStorageBytes();
        int mbInt = Integer.valueOf(RemoteConfigManager.getInstance().getOxfordMbSize()) * 1024 * 1024;
        int title = R.string.download_oxford;
        if (mbInt > availableSize) {
            title = R.string.msg_storage_full;
        }

        DialogHelper.showConfirmDialog(getContext(),
                title,
                String.format(getString(R.string.msg_memo_requried), mbSize, available), R.string.btn_cancel, R.string.btn_download,
                null, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        // Confirming hides the banner before the link lookup starts; a later
                        // failure event or cancel broadcast can show it again.
                        downloadView.setVisibility(View.GONE);
                        downloadDictionary();
                    }
                });
    }

    /**
     * Loads download links, takes the next one and, when it has a non-empty link, stores it and
     * starts the download service; no link or a load error shows an error toast. The null checks
     * cover the fragment having detached while links were loading.
     */
    private void downloadDictionary() {
        DownloadLinkLoader loader = new DownloadLinkLoader();
        loader.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                LinkDownload download = loader.getNextLink(true);
                if (download != null && !TextUtils.isEmpty(download.getLink())) {
                    // "?dl=0" is stripped from the link. The result is stored in
                    // App.oxDictUrl before the service is started.
                    App.oxDictUrl = download.getLink().replace("?dl=0", "");
                    if (getActivity() != null) {
                        DownloadDictService.startOxDownload(getActivity());
                    }
                } else {
                    if (getContext() != null) {
                        Toasty.error(getContext(), R.string.cannot_find_link, Toast.LENGTH_SHORT, true).show();
                    }
                }
            }
        });

        loader.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException error) {
                if (getContext() != null) {
                    Toasty.error(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        loader.loadLinks();
    }

    @Subscribe
    public void DownloadFailEvent(DownloadFailEventMsg event) {
        // On a failed Oxford download, the banner returns unless the database exists.
        if (event.isOxford) {
            if (BaseDatabase.isDatabaseAvailable(true)) {
                downloadView.setVisibility(View.GONE);
            } else {
                downloadView.setVisibility(View.VISIBLE);
            }
        }
    }
}
