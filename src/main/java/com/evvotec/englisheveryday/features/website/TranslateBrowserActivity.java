/*
 * Runs an in-app web browser that adds word-lookup scripts to every page it loads, with a search
 * and address bar, a sliding dictionary panel and free-use quotas that can be topped up by
 * rewarded ads. onCreate reads the start URL, wires the views and configures the WebView. The
 * WebViewClient serves the script files under "tdtjs/" from local sources, and the WebChromeClient
 * adds those scripts once per URL when progress reaches 100. Selection callbacks from
 * SelectionSupport pass a quota check and then reach showDictResult, which fills the header panel.
 * Quota state is spread across remainingClicks, the static counters MainActivity.maxAdsPerSession
 * and MainActivity.resumeAdCounter, and AppPreferences; pendingAdAction carries the chosen action
 * from showWatchAdDialog into the reward callback.
 */
package com.evvotec.englisheveryday.features.website;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.Fragment;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.entities.SuggestionResponse;
import com.evvotec.englisheveryday.entities.Web;
import com.evvotec.englisheveryday.features.dictionary.AvailabilityChecker;
import com.evvotec.englisheveryday.features.dictionary.WordLookupFragment;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.purchase.PurchaseActivity;
import com.evvotec.englisheveryday.features.website.adapter.SearchCursorAdapter;
import com.evvotec.englisheveryday.features.website.adapter.WebsiteSuggestion;
import com.evvotec.englisheveryday.features.website.request.AddWebsiteRequest;
import com.evvotec.englisheveryday.features.website.request.SubmitCommentRequest;
import com.evvotec.englisheveryday.features.website.request.WebInfoRequest;
import com.evvotec.englisheveryday.selection.SelectionSupport;
import com.evvotec.englisheveryday.selection.WebScripts;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.utils.common.NativeUtils;
import com.evvotec.englisheveryday.view.slidinguppanel.SlidingUpPanelLayout;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.HeaderSlideDictView;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Acts as the AvailabilityChecker consulted before a paragraph translation and as the
 * OnWebClickListener that opens a chosen Web entry.
 */
public class TranslateBrowserActivity extends BaseActivity implements AvailabilityChecker, OnWebClickListener {
    private SlidingUpPanelLayout slidingPanel;
    private HeaderSlideDictView headerSlider;
    private WebView webView;
    private AppCompatAutoCompleteTextView searchEdit;
    private View homeView;

    private ProgressBar progressBar;
    private SearchCursorAdapter suggestionAdapter;
    /**
     * Prefix for plain-text searches: the query is appended after Uri.encode, so typing "a b"
     * loads the prefix followed by "a%20b".
     */
    private String searchUrl = "https://www.google.com/search?q=";
    /**
     * Trimmed text of the last search-box edit; afterTextChanged compares the new untrimmed text
     * against it, so an edit that leaves the text unchanged does not fetch suggestions again.
     */
    private String lastQuery = "";
    /**
     * Loaded for non-pro users in loadInterstitialAds; showSearchInterstitial shows it once
     * favorites pass their free count.
     */
    private InterstitialAd searchInterstitialAd;
    /**
     * Exit ad, loaded only while the session ad budget is at or below zero; showExitAdThenFinish
     * shows it if it is present and otherwise just finishes.
     */
    private InterstitialAd interstitialAd;
    /**
     * Start page, taken from ACTION_VIEW data or the "extra_web" extra or saved state; it can be
     * null when no extra was given, which the TextUtils.isEmpty checks in onCreate accept.
     */
    private String initialUrl = "";
    /**
     * URL for which the scripts were last added; onPageStarted and shouldOverrideUrlLoading clear
     * it, so the next progress-100 report for a page adds the scripts again.
     */
    private String currentUrl = "";
    /**
     * Free word lookups left: set from remote config in onCreate, decremented per new selection
     * for non-pro users, and set to 50 after a watched reward ad.
     */
    private int remainingClicks = 5;
    private ImageView nextButton;
    private ImageView backButton;
    private View appBar;
    private View webControl;
    private View tipView;
    /**
     * When true, phrases reported by onPhrasesSelected go to the clipboard; onActionModeStarted
     * and its search item set it back to false.
     */
    private boolean copyMode = false;
    private View refreshButton;
    private View clearButton;
    /**
     * Set by the clear button so that a load finishing afterwards does not swap the clear button
     * back to refresh; onPageStarted resets it.
     */
    private boolean searchCleared = false;
    /**
     * True once a progress report of 100 has been handled; the tag-filter script and hint toast
     * run only when another 100 arrives with no lower progress in between.
     */
    private boolean pageLoadComplete;
    /**
     * Action whose quota the reward callback resets; set just before the rewarded ad is shown.
     */
    private AdAction pendingAdAction;
    /**
     * Fetches website suggestions for short search text; its listener turns the result into
     * dropdown rows.
     */
    private WebInfoRequest suggestionLoader;
    private SuggestionResponse suggestionData;
    /**
     * Last selected text that was looked up, used to skip repeats; onResume and closing the
     * dictionary panel reset it so the same word can be looked up again.
     */
    private String lastSelection = "";
    /**
     * At most one rewarded ad is held: loadRewardedAd returns early while this is set, and
     * dismissing the ad clears it and loads the next one.
     */
    private RewardedAd rewardedAd;

    /**
     * Names the quota a watched rewarded ad restores and picks the analytics award type in
     * showWatchAdDialog.
     */
    private enum AdAction {
        WORD_CLICK,
        SEARCH_PHASE,
        SPEAK,
        TRANS_PARA,
        SEARCH_WORD
    }

    /**
     * Returns whether WebView history was used, so onBackPressed can fall through to leaving the
     * screen only when there is no page to go back to.
     */
    private boolean tryGoBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Unlike onBackPressed, this ignores page history and the panel: it hides the keyboard and
     * leaves through handleExit, which may show the exit ad.
     */
    @Override
    public void onBackClick() {
        CommonUtils.hideKeyboard(this);
        handleExit(true);
    }

    /**
     * Returns true only when a non-pro user has used up the free paragraph translations and a
     * rewarded ad is loaded, after showing the watch-ad dialog. With a stored count of 3 and a
     * limit of 3 the dialog shows the number 3; if no ad is loaded, false is returned even though
     * the quota is used up.
     */
    @Override
    public boolean isAvailable() {
        int clickNum = AppPreferences.getInstance().getTransParaWebNum();
        int maxFreeClickNumber = RemoteConfigManager.getInstance().getFreeTranslateParagraphInWebNum();
        if (clickNum >= maxFreeClickNumber && !App.isPro()) {
            if (rewardedAd != null && rewardedAd.isLoaded()) {
                showWatchAdDialog(maxFreeClickNumber, AdAction.TRANS_PARA);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs before super.onCreate so initialUrl is ready when the views are built. An ACTION_VIEW
     * intent with no data gives "", and any other intent reads "extra_web" from the saved state
     * when there is one, otherwise from the intent.
     */
    private void readInitialUrl(Bundle savedInstanceState) {
        if (getIntent() != null) {
            String action = getIntent().getAction();
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                initialUrl = getIntent().getDataString();
                if (initialUrl != null) {
                    return;
                }
                initialUrl = "";
            } else {
                initialUrl = (savedInstanceState != null) ? savedInstanceState.getString("extra_web") : getIntent().getStringExtra("extra_web");
            }
        }
    }

    /**
     * Fills two separate slots: one for the favorites ad, loaded for every non-pro user, and one
     * for the exit ad.
     */
    private void loadInterstitialAds() {
        if (!App.isPro()) {
            InterstitialAd.load(TranslateBrowserActivity.this, RemoteConfigManager.getInstance().getAdmobFullAdId(), BannerAdManager.getInstance().buildAdRequest(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    searchInterstitialAd = interstitialAd;
                }
            });
            // The exit ad is needed only when the static budget is used up, which is exactly the
            // case in which handleExit calls showExitAdThenFinish.
            if (MainActivity.maxAdsPerSession <= 0) {
                InterstitialAd.load(TranslateBrowserActivity.this, RemoteConfigManager.getInstance().getHardcodedBannerAdId(), BannerAdManager.getInstance().buildAdRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        TranslateBrowserActivity.this.interstitialAd = interstitialAd;
                    }
                });
            }
        }
    }

    /**
     * Pro users get no ad, and an ad already held is kept rather than replaced; onResume calls
     * this on every resume, so the guard stops duplicate loads.
     */
    private void loadRewardedAd() {
        if (App.isPro() || rewardedAd != null) {
            return;
        }
        RewardedAd.load(TranslateBrowserActivity.this, RemoteConfigManager.getInstance().getAdmobRewardAdId(),
                BannerAdManager.getInstance().buildAdRequest(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        // Clearing the field on dismissal and loading again keeps a fresh ad ready
                        // for the next dialog.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                rewardedAd = null;
                                loadRewardedAd();
                            }
                        });
                    }
                });
    }

    // Adds a script tag whose source is served by shouldInterceptRequest
    private void injectScript(String scriptFile) {
        // For "vocabin0.js" the tag's src becomes "tdtjs/vocabin0.js", a relative path resolved
        // against the page, which shouldInterceptRequest matches by the "tdtjs/" substring. The
        // page needs a head element for appendChild to work.
        webView.loadUrl("javascript:(function() {  var script=document.createElement('script');  script.setAttribute('src', 'tdtjs/" + scriptFile + "');  document.getElementsByTagName('head')[0].appendChild(script); })()");
    }

    private void loadSearchOrUrl(String uri) {
        if (uri == null) {
            return;
        }
        if (!uri.startsWith("www.") && !uri.startsWith("http://") && !uri.startsWith("https://")) {
            uri = "www." + uri;
        }
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            uri = "http://" + uri;
        }
        webView.loadUrl(uri);
    }

    /**
     * Returns true when it has shown the watch-ad dialog instead of a lookup. Passing -5 makes
     * showWatchAdDialog pick the video-only message, because its count message needs a positive
     * number.
     */
    private boolean tryRewardForWordClick() {
        if (App.isPro()) {
            return false;
        }
        // Reached only by non-pro users; once the free clicks reach zero with no ad loaded, this
        // returns false and lookups continue.
        if (remainingClicks <= 0 && !App.isPro()) {
            if (rewardedAd != null && rewardedAd.isLoaded()) {
                showWatchAdDialog(-5, AdAction.WORD_CLICK);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 200 reloads the dictionary tabs; request 100 is the
        // sign-in started by the favorite button.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            refreshDictionaryFragment();
        }
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Toast toast = Toasty.success(App.getAppContext(), R.string.sign_in_done, Toast.LENGTH_SHORT, true);
            toast.show();
        }
    }

    /**
     * Adjusts the text-selection menu: adds the phrases menu, keeps its search item always visible
     * and hides its copy item. Choosing search ends the mode first, then loads the
     * selected-phrases script into the page.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        Menu menu = mode.getMenu();
        mode.getMenuInflater().inflate(R.menu.phrases_menu, menu);
        copyMode = false;
        mode.getMenu().findItem(R.id.search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mode.finish();
                copyMode = false;
                webView.loadUrl(WebScripts.getSelectedPhrasesScript);

                return true;
            }
        });
        mode.getMenu().findItem(R.id.search).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mode.getMenu().findItem(R.id.copy).setVisible(false);

        super.onActionModeStarted(mode);
    }

    /**
     * With session budget left or a pro user, this just finishes. Otherwise it refills the static
     * budget from remote config before showing the exit ad: with a budget of 0 and a config value
     * of 3, the budget becomes 3, and the next three browser opens decrement it in onCreate.
     */
    private void handleExit(boolean isBackClick) {
        if (MainActivity.maxAdsPerSession > 0 || App.isPro()) {
            finish();
        } else {
            MainActivity.maxAdsPerSession = RemoteConfigManager.getInstance().getFreeReadWebNum();
            showExitAdThenFinish();
        }
    }

    /**
     * Only a WordLookupFragment in frame_lookup is reloaded; any other fragment or none is left
     * alone.
     */
    private void refreshDictionaryFragment() {
        Fragment rightFrag = getSupportFragmentManager().findFragmentById(R.id.frame_lookup);
        if (rightFrag instanceof WordLookupFragment) {
            ((WordLookupFragment) rightFrag).reloadTabs();
        }
    }

    /**
     * Back first collapses an open dictionary panel, then steps back through page history, and
     * only then leaves through handleExit.
     */
    @Override
    public void onBackPressed() {
        if (slidingPanel != null && slidingPanel.getSlideOffset() > 0) {
            slidingPanel.collapsePanel();
            return;
        }
        boolean result = tryGoBack();
        if (!result) {
            handleExit(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readInitialUrl(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Counts browser opens; once the count reaches the first-time threshold, each open takes
        // one from the static session budget. With a threshold of 2, the first open counts 1 and
        // takes nothing, and the second counts 2 and takes one.
        AppPreferences.getInstance().incrementNumFreeReadWeb();
        if (AppPreferences.getInstance().getNumFreeReadWeb() >= RemoteConfigManager.getInstance().getFreeReadWebFirstTimeNum()) {
            MainActivity.maxAdsPerSession--;
        }
        // Each new activity starts with the full free word-click allowance from remote config.
        remainingClicks = RemoteConfigManager.getInstance().getFreeClickWordInWebNum();
        setContentView(R.layout.activity_view_website);
        Button btnRetry = (Button) findViewById(R.id.btn_retry);

        clearButton = findViewById(R.id.clear);
        refreshButton = findViewById(R.id.btn_refresh);

        // Stops any load before emptying the box, and sets searchCleared so a load finishing later
        // cannot swap the refresh button back in.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.stopLoading();
                }
                searchCleared = true;
                searchEdit.setText("");
                searchEdit.requestFocus();
                showKeyboard();
            }
        });

        homeView = findViewById(R.id.home);

        // The tip stays hidden for good once tapped, because the closed flag is stored in
        // preferences and onPageStarted checks it.
        tipView = findViewById(R.id.tip_click_word);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().markClosedWaitTipClick();
                tipView.setVisibility(View.GONE);
            }
        });
        // Shown only when the floating dictionary preference is on; text typed in the dialog goes
        // to the panel as a non-word lookup.
        findViewById(R.id.btn_trans).setVisibility(AppPreferences.getInstance().isEnableFloatDict() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_trans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showTranslateDialog(TranslateBrowserActivity.this, new DialogHelper.FeedbackListener() {
                    @Override
                    public void onSubmit(String content) {
                        showDictResult(content, "", false);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });
        // Ads start loading early so they have time to arrive before the user leaves or adds a
        // favorite.
        loadInterstitialAds();
        findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report sends the device's Android ID, the typed text with the signed-in
                // user's email appended when one exists, and the current page URL.
                DialogHelper.showReportErrorDialog(TranslateBrowserActivity.this, R.string.msg_report_web, new DialogHelper.FeedbackListener() {
                    @Override
                    public void onSubmit(String content) {
                        String userEmail;
                        if (AuthHelper.isSignedIn()) {
                            userEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
                        } else {
                            userEmail = "";
                        }
                        if (!TextUtils.isEmpty(userEmail)) {
                            content += " || Email : " + userEmail;
                        }
                        (new SubmitCommentRequest(RetrofitClient.getDefaultApi())).submitComment(CommonUtils.getAndroidId(TranslateBrowserActivity.this), content, webView.getUrl());
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });

        appBar = findViewById(R.id.appBar);
        webControl = findViewById(R.id.web_control);
        backButton = (ImageView) findViewById(R.id.btn_back);
        nextButton = (ImageView) findViewById(R.id.btn_next);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.webview);
        searchEdit = (AppCompatAutoCompleteTextView) findViewById(R.id.edt_search);


        // The listener reads getResult2 and, when it is not null, casts it to SuggestionResponse
        // and rebuilds the dropdown from its suggestion list.
        suggestionLoader = new WebInfoRequest(RetrofitClient.getWebsiteListApi());
        suggestionLoader.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (suggestionLoader.getResult2() != null) {
                    suggestionData = (SuggestionResponse) suggestionLoader.getResult2();
                    updateSuggestions(suggestionData.getSuggestion());
                }
            }
        });


        // init dict views
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        headerSlider = (HeaderSlideDictView) findViewById(R.id.header_slider);
        // Closing the panel clears lastSelection, so selecting the same word again opens a new
        // lookup.
        headerSlider.setup(slidingPanel, new HeaderSlideDictView.CloseListener() {
            @Override
            public void onClose() {
                lastSelection = "";
            }
        }, this);
        // Starts empty so the field is not null before the first suggestions arrive.
        suggestionData = new SuggestionResponse();
        // init search auto complete
        String[] from = {"title", "link"};
        int[] to = {R.id.tv_title, R.id.tv_link};
        // A chosen suggestion is treated like a submitted search: text that EventTracker accepts
        // as a URL or domain is opened directly, and anything else goes to the search prefix.
        suggestionAdapter = new SearchCursorAdapter(
                this,
                R.layout.item_suggetion,
                null,
                from,
                to,
                2,
                new SearchCursorAdapter.OnQuerySelectedListener() {
                    @Override
                    public void onQuerySelected(String query) {
                        logReadMode();

                        EventTracker.logWebSearchWord(query);
                        boolean isWebUrl = EventTracker.isValidWebUrlOrDomain(query);
                        if (isWebUrl) {
                            loadSearchOrUrl(query);
                        } else {
                            webView.loadUrl(searchUrl + Uri.encode(query));
                        }
                        // Clearing the cursor and dropdown and hiding the keyboard stop stale
                        // suggestions from covering the page that starts loading.
                        suggestionAdapter.changeCursor(null);
                        searchEdit.dismissDropDown();
                        CommonUtils.hideKeyboard(TranslateBrowserActivity.this);
                    }
                });

        searchEdit.setAdapter(suggestionAdapter);
        // The dropdown spans the full screen width and opens after a single typed character.
        searchEdit.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        searchEdit.setThreshold(1);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any edit swaps the refresh button for the clear button; the progress handler swaps
            // them back when a load completes.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearButton.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
            }

            // Suggestions are fetched only for text shorter than 10 characters that does not start
            // with "http": "news" fetches, while a pasted "http…" address or a longer phrase
            // empties the dropdown instead.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals(lastQuery)) {
                    return;
                }
                lastQuery = s.toString().trim();
                if (suggestionLoader != null && s.toString().length() < 10 && !s.toString().startsWith("http")) {
                    suggestionLoader.fetchWebInfo(s.toString());
                } else {
                    suggestionAdapter.changeCursor(null);
                }
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // The 150 ms delay lets focus settle before the clear button is shown for
                // non-empty text.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFocus && searchEdit.getText().toString().length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                            refreshButton.setVisibility(View.GONE);
                        }
                    }
                }, 150);
            }
        });

        searchEdit.setFocusableInTouchMode(true);
        // With no start page, the box takes focus and the keyboard opens after 500 ms, giving the
        // window time to attach first.
        if (TextUtils.isEmpty(initialUrl)) {
            searchEdit.requestFocus();
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 500);
        }
        // Only the IME search action runs a search, but every editor action is consumed by
        // returning true.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    logReadMode();

                    EventTracker.logWebSearchWord(v.getText().toString().trim());

                    String query = v.getText().toString().trim();
                    boolean isWebUrl = EventTracker.isValidWebUrlOrDomain(query);
                    if (isWebUrl) {
                        loadSearchOrUrl(query);
                    } else {
                        // Plain text is trimmed and Uri-encoded before being appended to the
                        // search prefix.
                        webView.loadUrl(searchUrl + Uri.encode(v.getText().toString().trim()));
                    }

                    suggestionAdapter.changeCursor(null);
                    searchEdit.dismissDropDown();
                    CommonUtils.hideKeyboard(TranslateBrowserActivity.this);
                }
                return true;
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads through JavaScript in the current page rather than through
                // WebView.reload.
                webView.loadUrl("javascript:window.location.reload( true )");
            }
        });

        findViewById(R.id.btn_home).setVisibility(View.GONE);
        // Sharing needs both a title and a URL; the title goes as the subject and the URL as the
        // text.
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && !TextUtils.isEmpty(webView.getTitle()) && !TextUtils.isEmpty(webView.getUrl())) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                    startActivity(Intent.createChooser(sendIntent, "Share URL"));
                }

            }
        });

        // Selection callbacks can arrive off the UI thread, so each branch that touches views or
        // quotas posts its work with runOnUiThread.
        SelectionSupport.create(TranslateBrowserActivity.this, webView).setListener(new SelectionSupport.Listener() {
            @Override
            public void onSelectionChanged(String text, String nodeName) {
                Logs.log("BrowserDebug", "selectionChanged" + ":'" + text + "'");
                // Selections made only of no-break spaces or whitespace are ignored.
                if (TextUtils.isEmpty(text.replaceAll("\u00A0", "").trim())) {
                    return;
                }
                Logs.log("BrowserDebug", "length" + ":" + text.trim().length());
                Logs.log("BrowserDebug", "selectionChanged text.trim()" + ":'" + text.trim() + "'");
                // A repeat of the last looked-up text is dropped, so the same selection reported
                // again does not use up a click.
                if (lastSelection.equals(text)) {
                    return;
                }
                lastSelection = text;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The ad dialog replaces the lookup; otherwise a non-pro user pays one
                        // click, and the text is stripped of punctuation before it reaches the
                        // panel as a word.
                        if (tryRewardForWordClick()) {
                            return;
                        }
                        if (!App.isPro()) {
                            remainingClicks--;
                        }
                        EventTracker.logEvent("word_clicked");
                        showDictResult(EventTracker.stripPunctuation(text), nodeName, true);
                    }
                });
            }

            // The section, speaker, text and HTML callbacks have no use on this screen and are
            // left empty.
            @Override
            public void onSectionClicked(String content, String index) {
            }

            @Override
            public void onSpeakerClicked(String content, String index) {
            }

            @Override
            public void onSpeakerRepeatClicked(String content) {

            }

            @Override
            public void onAllTextInSections(String allText) {

            }

            @Override
            public void onAllHtml(String allHtml) {

            }

            // Copy mode sends the phrase to the clipboard; otherwise the phrase search is limited
            // by the static resumeAdCounter. With a limit of 3 and a counter of 3 while a rewarded
            // ad is loaded, the dialog shows; below 3 the lookup runs and a non-pro user's counter
            // goes up by one. With no ad loaded, lookups continue past the limit.
            @Override
            public void onPhrasesSelected(final String phrases) {
                if (copyMode) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", phrases);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        Toast toast = Toasty.success(TranslateBrowserActivity.this, R.string.msg_copied, Toast.LENGTH_SHORT, true);

                        toast.show();
                    }
                } else {
                    EventTracker.logEvent("search_phrase");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity.resumeAdCounter >= RemoteConfigManager.getInstance().getFreeSearchPhraseNum() && !App.isPro()
                                    && rewardedAd != null && rewardedAd.isLoaded()) {
                                if (rewardedAd != null && rewardedAd.isLoaded()) {
                                    showWatchAdDialog(-5, AdAction.SEARCH_PHASE);
                                } else {
                                    DialogHelper.showUpdateProDialog(TranslateBrowserActivity.this);
                                }
                            } else {
                                if (!App.isPro()) {
                                    MainActivity.resumeAdCounter++;
                                }
                                showDictResult(phrases, "GLOSBE_KEY_PLACEHOLDER", false);
                            }


                        }
                    });

                }
            }

            @Override
            public void onSpeakerPodcastClicked(String nodeId) {

            }

            @Override
            public void onPlayingSectionInPodcast(String nodeId) {

            }

            @Override
            public void onFinishButtonClicked(String nodeId) {

            }

            @Override
            public void onCheckButtonClicked(String nodeId) {

            }
        });


        // On Lollipop and later, compatibility mode lets secure pages load some insecure
        // subresources.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // A fixed mobile Chrome user agent, so every page sees the same mobile browser string.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36");
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // JavaScript must stay on: the added scripts, the reload button and the selection bridge
        // all run in the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        // Lets media start without a tap on devices above Jelly Bean MR1.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setScrollContainer(true);
        webView.setScrollbarFadingEnabled(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // Hardware layers on KitKat and later; software rendering below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logs.log("BrowserTrace", "onPageFinished");

            }


            // Each new page resets the toolbar to the clear button, clears currentUrl so the
            // scripts are added again, shows the tip unless it was dismissed, and restarts the
            // progress bar.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                searchCleared = false;
                refreshButton.setVisibility(View.GONE);
                clearButton.setVisibility(View.VISIBLE);

                homeView.setVisibility(View.GONE);
                (currentUrl) = "";
                if (!AppPreferences.getInstance().isClosedWaitTipClick()) {
                    tipView.setVisibility(View.VISIBLE);
                }

                Logs.log("BrowserTrace", "onPageStarted : " + url);
                // Writing the URL into the box fires the text watcher; because the URL starts with
                // "http", the watcher empties the dropdown instead of fetching.
                searchEdit.setText(url);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            // WebView calls this for every resource. Only URLs containing "tdtjs/" are served
            // here, chosen by a substring of their last path segment: the three vocabin files come
            // from NativeUtils, given the value of AuthHelper.getSigningHash, and jQuery comes
            // from assets. Any other file, or an IOException, falls through to the normal network
            // load.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logs.log("BrowserDebug", "shouldInterceptRequest : " + url);
                // serve the injected scripts locally instead of from the network
                if (url.contains("tdtjs/")) {
                    try {
                        String scriptFile = url.substring(url.lastIndexOf("/") + 1);
                        InputStream inputStream = null;
                        if (scriptFile.contains("vocabin0")) {
                            String result = NativeUtils.vocabin0(AuthHelper.getSigningHash(getApplicationContext()));
                            inputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
                        } else if (scriptFile.contains("vocabin1")) {
                            String result = NativeUtils.vocabin1(AuthHelper.getSigningHash(getApplicationContext()));
                            inputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
                        } else if (scriptFile.contains("vocabin3")) {
                            String result = NativeUtils.vocabin3(AuthHelper.getSigningHash(getApplicationContext()));
                            inputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
                        } else if (scriptFile.contains("jquery-1.8.3")) {
                            inputStream = openAsset(getApplication(), "jquery-1.8.3.js");
                        } else {
                            return super.shouldInterceptRequest(view, url);
                        }
                        return new WebResourceResponse("text/javascript", "utf-8", inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            // URLs containing the app scheme from string resources are handed to an external app
            // and kept out of the WebView; a missing handler leaves the page as it is. Empty URLs
            // and those starting with "intent" are blocked by returning true, and the rest load
            // normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains(getString(R.string.quizlet_app_scheme))) {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(url));
                    try {
                        TranslateBrowserActivity.this.startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles the scheme; the page stays as it is
                    }
                    return true;
                }
                currentUrl = "";
                Logs.log("BrowserTrace", "shouldOverrideUrlLoading : " + url);
                if (TextUtils.isEmpty(url) || url.startsWith("intent")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // searchEdit is null after onDestroy, so late progress reports stop here before
                // touching released views.
                if (searchEdit == null) {
                    return;
                }
                progressBar.setProgress(newProgress);
                if (currentUrl == null) {
                    currentUrl = "";
                }
                if (newProgress < 100) {
                    pageLoadComplete = false;
                }
                String url = webView.getUrl();
                // The scripts are added once per URL: the first report of 100 for a new URL adds
                // them and stores the URL, and later reports of 100 for the same URL skip this
                // block until a new page clears currentUrl.
                if (newProgress == 100 && !TextUtils.isEmpty(url) && !currentUrl.equals(url)) {
                    // jQuery is left out for one host and added on all others before the vocabin
                    // scripts.
                    if (url != null && !url.contains("ieltssongngu.com")) {
                        injectScript("jquery-1.8.3.js");
                    }
                    injectScript("vocabin0.js");
                    injectScript("vocabin1.js");
                    injectScript("vocabin3.js");
                    Logs.log("BrowserTrace", "injectJS : " + webView.getUrl());
                    currentUrl = (url);

                    // The back and forward arrows are enabled and recoloured from the history
                    // state each time the scripts are added, which is when a new page finishes.
                    if (webView.canGoBack()) {
                        backButton.setEnabled(true);
                        backButton.setImageResource(R.drawable.ic_back_web_white);
                    } else {
                        backButton.setEnabled(false);
                        backButton.setImageResource(R.drawable.ic_back_web_grey);
                    }

                    if (webView.canGoForward()) {
                        nextButton.setEnabled(true);
                        nextButton.setImageResource(R.drawable.ic_prev_web_white);
                    } else {
                        nextButton.setEnabled(false);
                        nextButton.setImageResource(R.drawable.ic_prev_web_grey);
                    }

                    progressBar.setVisibility(View.GONE);

                }
                // After a finished load the box shows the refresh button and drops focus, unless
                // the user cleared the box during the load.
                if (newProgress == 100 && !searchCleared && searchEdit.getText().toString().length() > 0) {
                    refreshButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                    searchEdit.clearFocus();
                }
                // Runs only on a second report of 100 with no lower progress in between: it sends
                // the remote-config lists of tags and per-host tags where word clicks do not
                // apply, then shows the click-a-word hint.
                if (pageLoadComplete && newProgress == 100) {
                    String appendJSCode = String.format(WebScripts.appendInvalidTagsForClickWordScript, RemoteConfigManager.getInstance().getInvalidTagsForClickWord(), RemoteConfigManager.getInstance().getInvalidTagsPerHost());
                    webView.loadUrl(appendJSCode);


                    Toasty.info(TranslateBrowserActivity.this, R.string.msg_click_word, Toast.LENGTH_LONG, true).show();


                }
                if (newProgress == 100) {
                    pageLoadComplete = true;
                }
                Logs.log("BrowserTrace", "onProgressChanged : " + newProgress);
            }


        });

        // Favorites skip empty and data: URLs and require sign-in, which is started with request
        // code 100. After saving, the stored count is compared with the free limit: with a limit
        // of 2, the third favorite makes the count 3 and shows the interstitial.
        findViewById(R.id.fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(webView.getUrl()) || webView.getUrl().startsWith("data")) {
                    return;
                }
                if (!AuthHelper.isSignedIn()) {
                    Toasty.info(TranslateBrowserActivity.this, R.string.sign_in_to_view, Toast.LENGTH_LONG, true).show();
                    startActivityForResult(AuthHelper.buildSignInIntent(), 100);
                    return;
                }
                DialogHelper.showFavoriteWebDialog(TranslateBrowserActivity.this, webView.getTitle(), webView.getUrl(), new DialogHelper.FavoriteListener() {
                    @Override
                    public void onSubmit(String name, String url) {
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
                            return;
                        }
                        DialogHelper.showToast(R.string.msg_fav);
                        Web web = new Web();
                        web.setTitle(name);
                        web.setUrl(url);
                        AppPreferences.getInstance().incrementNumFreeFavWeb();
                        EventTracker.logWebFavWebInWebview(name);
                        //request
                        (new AddWebsiteRequest(RetrofitClient.getDefaultApi())).submitWebsite(web);
                        if (AppPreferences.getInstance().getNumFreeFavWeb() > RemoteConfigManager.getInstance().getFreeAddFavWebNum()) {
                            showSearchInterstitial();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                });
            }
        });

        // Both arrows start disabled and are updated once a page finishes loading.
        nextButton.setEnabled(false);
        backButton.setEnabled(false);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryGoBack();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }

            }
        });
        // The start page loads last, after the WebView clients and settings are in place.
        if (!TextUtils.isEmpty(initialUrl)) {
            searchEdit.setText(initialUrl);
            loadSearchOrUrl(initialUrl);
        }
    }

    /**
     * Uses the same "extra_web" key that readInitialUrl reads.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, TranslateBrowserActivity.class);
        intent.putExtra("extra_web", url);
        context.startActivity(intent);
    }
    /**
     * Opens a file from the app's assets; the caller owns and closes the stream.
     */
    public static InputStream openAsset(Context context, String path) throws IOException {
        return context.getAssets().open(path);
    }


    /**
     * Tears down the WebView (stop, clear history, detach clients, destroy) inside a try, then
     * nulls fields so late callbacks find nothing to touch. Clearing the loader's listeners stops
     * suggestion results from reaching this activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentUrl = "";
        if (webView != null) {
            try {
                webView.stopLoading();
                webView.clearHistory();
                webView.setTag(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception ignored) {

            }
        }
        webView = null;
        searchEdit = null;

        suggestionAdapter = null;
        if (suggestionLoader != null) {
            suggestionLoader.clearListeners();
            suggestionLoader = null;
        }
        searchUrl = null;
        progressBar = null;
        lastQuery = null;
        rewardedAd = null;
        searchInterstitialAd = null;
        interstitialAd = null;
        nextButton = null;
        backButton = null;
        initialUrl = null;
        tipView = null;
        refreshButton = null;
        clearButton = null;
        currentUrl = null;
        pendingAdAction = null;
        suggestionData = null;
        homeView = null;
        lastSelection = null;
        if (slidingPanel != null) {
            slidingPanel.removeAllViews();
        }
        slidingPanel = null;
        if (headerSlider != null) {
            headerSlider.reset();
        }
        headerSlider = null;
        DialogHelper.clearDialogs();
    }

    @Override
    protected void onResume() {
        // Loading here on each resume restocks the rewarded ad after returning from other screens,
        // and the null guard in loadRewardedAd prevents a second copy.
        loadRewardedAd();
        lastSelection = "";// reset last selection on resume
        super.onResume();
        EventTracker.applyStatusBarColor(this, R.color.status_bar_color_blue);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the start URL is saved, so a recreated activity reloads the start page rather than
        // the last visited one.
        outState.putString("extra_web", initialUrl);

    }

    /**
     * Without a loaded exit ad this finishes at once; with one, DialogHelper takes over.
     */
    private void showExitAdThenFinish() {
        if (interstitialAd != null) {
            DialogHelper.showAdOrProDialog(this, interstitialAd, true);
            return;
        }
        finish();
    }

    /**
     * Sends the text and its section or node name to the header panel; does nothing once onDestroy
     * has cleared the panel.
     */
    private void showDictResult(String selectionPlainText, String section, boolean isWord) {
        if (headerSlider != null) {
            headerSlider.displayWord(selectionPlainText, section, isWord);
        }
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard as though the user had tapped the field.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    private void logReadMode() {
        Logs.log("READ_MODE", "SHOW MAIN ");
    }


    /**
     * Does nothing when the favorites ad has not finished loading.
     */
    private void showSearchInterstitial() {
        if (searchInterstitialAd != null) {
            DialogHelper.showAdOrProDialog(this, searchInterstitialAd, false);
        }
    }

    /**
     * CursorAdapter needs an _ID column, so each row's list index serves as its id. changeCursor
     * closes the previous cursor, and an empty list leaves an empty dropdown.
     */
    private void updateSuggestions(List<WebsiteSuggestion> results) {
        MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID, "title", "link"});

        for (int i = 0; i < results.size(); i++) {
            c.addRow(new Object[]{i, results.get(i).getTitle(), results.get(i).getLink()});
        }
        suggestionAdapter.changeCursor(c);

    }


    /**
     * A null entry only hides the keyboard; otherwise its URL goes through the same normalising as
     * typed addresses.
     */
    @Override
    public void onWebSelected(Web web) {
        CommonUtils.hideKeyboard(this);
        if (web == null) {
            return;
        }
        loadSearchOrUrl(web.getUrl());
    }

    /**
     * A positive clickNum puts the count into the message, and zero or a negative number picks the
     * plain video message. The first two listeners log the choice, and the second also opens
     * PurchaseActivity; the third records the action and plays the rewarded ad.
     */
    private void showWatchAdDialog(int clickNum, AdAction action) {
        if (action == AdAction.SEARCH_PHASE) {
            EventTracker.logShowAward(EventTracker.AwardType.SEARCH_PHASE);
        } else if (action == AdAction.SPEAK) {
            EventTracker.logShowAward(EventTracker.AwardType.LISTEN_AND_SPEAK);
        } else if (action == AdAction.TRANS_PARA) {
            EventTracker.logShowAward(EventTracker.AwardType.TRANS_PARA_WEB);
        } else if (action == AdAction.SEARCH_WORD) {
            EventTracker.logShowAward(EventTracker.AwardType.SEARCH_WORD);
        }
        DialogHelper.showBuyProDialog(this, clickNum > 0 ? getResources().getString(R.string.watch_ad_to_continue, clickNum) : getResources().getString(R.string.watch_ad_to_continue_video), new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (action == AdAction.SEARCH_PHASE) {
                    EventTracker.logViewPro(EventTracker.AwardType.SEARCH_PHASE);
                } else if (action == AdAction.SPEAK) {
                    EventTracker.logShowAward(EventTracker.AwardType.LISTEN_AND_SPEAK);
                } else if (action == AdAction.TRANS_PARA) {
                    EventTracker.logShowAward(EventTracker.AwardType.TRANS_PARA_WEB);
                } else if (action == AdAction.SEARCH_WORD) {
                    EventTracker.logShowAward(EventTracker.AwardType.SEARCH_WORD);
                }
            }
        }, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (action == AdAction.SEARCH_PHASE) {
                    EventTracker.logCancelAward(EventTracker.AwardType.SEARCH_PHASE);
                } else if (action == AdAction.SPEAK) {
                    EventTracker.logViewPro(EventTracker.AwardType.LISTEN_AND_SPEAK);
                } else if (action == AdAction.TRANS_PARA) {
                    EventTracker.logViewPro(EventTracker.AwardType.TRANS_PARA_WEB);
                } else if (action == AdAction.SEARCH_WORD) {
                    EventTracker.logViewPro(EventTracker.AwardType.SEARCH_WORD);
                }
                Intent intent = new Intent(TranslateBrowserActivity.this, PurchaseActivity.class);
                startActivity(intent);
            }
        }, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Stored before showing the ad because the reward callback runs later and reads
                // the action from this field.
                pendingAdAction = action;

                if (rewardedAd != null) {
                    rewardedAd.show(TranslateBrowserActivity.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // With no stored action, both the word-click allowance and the phrase
                            // counter are restored.
                            if (pendingAdAction == null) {
                                remainingClicks = 50;
                                MainActivity.resumeAdCounter = 0;
                                return;
                            }
                            EventTracker.logEvent("ad_watched_video");
                            // Each action restores its own quota: word clicks go to 50, the phrase
                            // counter to 0, and the listen-speak, paragraph and search-word counts
                            // are reset in AppPreferences.
                            switch (pendingAdAction) {
                                case WORD_CLICK:
                                    remainingClicks = 50;
                                    break;
                                case SEARCH_PHASE:
                                    EventTracker.logAward(EventTracker.AwardType.SEARCH_PHASE);
                                    MainActivity.resumeAdCounter = 0;
                                    break;
                                case SPEAK:
                                    EventTracker.logAward(EventTracker.AwardType.LISTEN_AND_SPEAK);
                                    AppPreferences.getInstance().resetListenSpeakNum();
                                    break;
                                case TRANS_PARA:
                                    EventTracker.logAward(EventTracker.AwardType.TRANS_PARA_WEB);
                                    AppPreferences.getInstance().resetTransParaWebNum();
                                    break;
                                case SEARCH_WORD:
                                    EventTracker.logAward(EventTracker.AwardType.SEARCH_WORD);
                                    AppPreferences.getInstance().resetSearchWordNum();
                                    break;
                            }
                        }
                    });
                } else {
                    // If the ad is gone by the time the user taps, a toast about loading video ads
                    // is shown instead.
                    Toast.makeText(TranslateBrowserActivity.this, R.string.msg_load_video_ads, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


}
