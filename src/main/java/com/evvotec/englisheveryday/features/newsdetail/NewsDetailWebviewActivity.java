/*
 * Shows one news article in a WebView and drives the page's scripts from Java by loading
 * javascript: URLs, while reading aids (highlighting, translation, text-to-speech, podcast audio,
 * offline download) are gated by per-feature usage counters, pro status and rewarded ads. The
 * article comes from a Parcelable extra, from the local database when saved state marks it
 * offline, or from the presenter's network load; a successful path ends in showNews, which sets up
 * the audio or TTS controls and loads the HTML. The WebChromeClient then injects styles and page
 * setup scripts once progress passes 5. Page events come back through HighlightWordsBridge,
 * SelectionSupport's WebBridgeCallback and EventBus TranslationEvents, and NewsSettingsSheet
 * reports font, speed, night mode and TTS changes. Ads, download ids, the progress dialog and view
 * references are fields shared across callbacks and nulled in onDestroy, so callbacks null-check
 * them.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app4english.learnenglishwithnews.R;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.facebook.appevents.AppEventsLogger;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.AppSettings;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseActivity;
import com.evvotec.englisheveryday.database.DatabaseHelper;
import com.evvotec.englisheveryday.database.DatabaseManager;
import com.evvotec.englisheveryday.database.NewsDao;
import com.evvotec.englisheveryday.entities.HighlightInfo;
import com.evvotec.englisheveryday.entities.HighlightWord;
import com.evvotec.englisheveryday.entities.LogoutDeviceInfo;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.TextSection;
import com.evvotec.englisheveryday.events.ApiCall;
import com.evvotec.englisheveryday.events.NightModeEvent;
import com.evvotec.englisheveryday.events.TranslationEvent;
import com.evvotec.englisheveryday.features.dictionary.WordLookupFragment;
import com.evvotec.englisheveryday.features.editorchoice.EditorChoiceActivity;
import com.evvotec.englisheveryday.features.jcplayer.JcAudio;
import com.evvotec.englisheveryday.features.jcplayer.JcPlayerView;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.main.TtsManager;
import com.evvotec.englisheveryday.features.main.WidgetHolder;
import com.evvotec.englisheveryday.features.newsdetail.model.NewsHighlightRequest;
import com.evvotec.englisheveryday.features.purchase.PurchaseActivity;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.analytics.LanguageRepository;
import com.evvotec.englisheveryday.selection.SelectionSupport;
import com.evvotec.englisheveryday.selection.WebScripts;
import com.evvotec.englisheveryday.utils.common.AdsHelper;
import com.evvotec.englisheveryday.utils.common.FileUtils;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.utils.common.NativeUtils;
import com.evvotec.englisheveryday.view.DragTouchListener;
import com.evvotec.englisheveryday.view.slidinguppanel.SlidingUpPanelLayout;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.HeaderSlideDictView;
import com.evvotec.englisheveryday.widgets.WebWiewScrollHide.ObservableWebViewAutoScroll;
import com.evvotec.englisheveryday.widgets.WebWiewScrollHide.ScrollDirection;
import com.evvotec.englisheveryday.widgets.WebWiewScrollHide.ScrollViewCallbacks;

import es.dmoral.toasty.Toasty;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Overrides the base activity's presenter and data hooks (createPresenter, onDataLoaded,
 * shouldRefreshOnStart, onPostResume2). It is also the click handler for most toolbar and
 * translation-box views, the EasyPermissions callback target, the NewsDetailView2 target for
 * presenter results and the settings sheet listener.
 */
public class NewsDetailWebviewActivity extends RefreshBaseActivity<NewsHighlightRequest>
        implements View.OnClickListener, EasyPermissions.PermissionCallbacks, NewsDetailView2, NewsSettingsSheet.SettingsListener {

    /**
     * Names the feature a rewarded ad is being watched for. showWatchAdDialog stores the value in
     * pendingAction before the ad plays, and the reward callback switches on it to decide which
     * usage counter to reset or which allowance to grant.
     */
    enum PendingAction {
        HIGH_LIGHT,
        TRANSLATE,
        SPEECH,
        AUDIO_PART,
        DOWLOAD_PODCAST,
        SEARCH_PHASE,
        SPEAK,
        TRANS_PARA,
        SEARCH_WORD
    }

    private static final int RC_STORAGE_PERM = 125;
    /**
     * RC_LOGIN comes back from the bookmark sign-in and only shows a success toast.
     * RC_LOGIN_FOR_DICTIONARY makes onActivityResult reload the dictionary fragment's tabs.
     */
    private static final int RC_LOGIN = 100;
    private static final int RC_LOGIN_FOR_DICTIONARY = 200;
    /**
     * These keys serve both the launch intent and the saved-instance bundle. EXTRA_NEWS_ID and
     * EXTRA_SEARCHING_WORD are read from either one, depending on whether the activity is being
     * restored.
     */
    private static final String EXTRA_NEWS = "extra_news";
    private static final String EXTRA_NEWS_ID = "extra_news_id";
    private static final String EXTRA_SEARCHING_WORD = "extra_searching_word";
    private static final String EXTRA_OFFLINE_NEWS = "extra_is_offline_news";
    private static final String EXTRA_NIGHT_MODE = "extra_night_mode";
    private static final String EXTRA_FREE_HIGHLIGHT = "extra_number_free_highlight";
    private static final String EXTRA_HIGHLIGHT_INFOS = "extra_number_highlight_infos";

    /**
     * Passes the whole article as a Parcelable, so onCreate can render it at once without a
     * network request.
     */
    public static void start(Context context, NewsV2 news) {
        Intent intent = new Intent(context, NewsDetailWebviewActivity.class);
        intent.putExtra(EXTRA_NEWS, news);
        context.startActivity(intent);
    }

    /**
     * Passes only the id. With no article object and no offline flag, onCreate falls through to
     * presenter.start() to fetch the article.
     */
    public static void startWithId(Context context, String newsId) {
        Intent intent = new Intent(context, NewsDetailWebviewActivity.class);
        intent.putExtra(EXTRA_NEWS_ID, newsId);
        context.startActivity(intent);
    }

    /**
     * Like startWithId, but the word is highlighted in the page once loading passes 5% progress,
     * after escapeForScriptString makes it safe to embed in a script string.
     */
    public static void startWithSearch(Context context, String newsId, String searchingWord) {
        Intent intent = new Intent(context, NewsDetailWebviewActivity.class);
        intent.putExtra(EXTRA_NEWS_ID, newsId);
        intent.putExtra(EXTRA_SEARCHING_WORD, searchingWord);
        context.startActivity(intent);
    }

    private static final String[] PERM_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Holds the same object that createPresenter returns, typed so the activity can call
     * lookupWord, translate, setLanguage and loadHighlights. onDestroy destroys it and nulls it.
     */
    private NewsDetailPresenter presenter7;

    // search word for click highlight of english-to-english
    private String searchingWord = "";

    /**
     * Draggable floating box that shows paragraph translations and presenter error messages. The
     * close and intro buttons hide it again.
     */
    private View translationBox;
    private TextView translationView;
    private TextView languageView;
    private TextView tipView;
    private TextView introView;
    private TextView googleIntroView;
    /**
     * interstitialAd is offered after a bookmark succeeds. backInterstitialAd is loaded only on
     * configured session counts and is shown when the user leaves the screen.
     */
    private InterstitialAd interstitialAd;
    private InterstitialAd backInterstitialAd;

    /**
     * Null until a load succeeds, and null again after the ad is dismissed. Each ad-gated feature
     * checks it, and when it is null those gates let the action go ahead instead of blocking it.
     */
    RewardedAd rewardedAd;

    /**
     * Keeps the last translation request so showLanguagePicker can run showTranslationResult again
     * in the newly chosen language.
     */
    private TranslationEvent selectedTranslation;
    /**
     * The highlight standard picked in the sheet, or taken from preferences when auto-highlight is
     * on. Its unique name goes to the presenter, and when it is non-null showNews shows the
     * get-highlight menu.
     */
    private HighlightInfo selectedHighlight;
    private FloatingActionMenu getHighlightMenu;
    /**
     * Session counts at which the back interstitial should load, split from a comma-separated
     * remote config string in onCreate. It stays null when the config string is empty.
     */
    private String[] configValues;
    ImageView voiceButton;
    private ImageView downloadButton;
    private HeaderSlideDictView headerSlider;
    /**
     * The download progress dialog, shared by showDownloadDialog, updateDownloadProgress and
     * dismissProgressDialog. Only one dialog is tracked at a time.
     */
    private MaterialDialog progressDialog2;
    /**
     * Created on first use and then reused, so the listener is attached once.
     */
    private HighlightSettingsSheet highlightSheet;
    boolean actionModeSearch = false;

    boolean nightMode = false;
    /**
     * False from onPause until onPostResume. showHeaderTranslation drops any result that arrives
     * while the screen is not resumed.
     */
    private boolean isResumed = true;
    /**
     * Only ever set from saved state. When true, onCreate reloads the article from the local
     * database instead of the network.
     */
    private boolean offlineNews;
    /**
     * The highlight standards offered in the sheet. onDataLoaded takes them from the article only
     * when none were restored from saved state.
     */
    private ArrayList<HighlightInfo> highlightInfos;
    /**
     * Free highlight uses left for this article. A positive value lets highlighting go ahead
     * without an ad. onDataLoaded sets it from the article, and a highlight reward refills it from
     * remote config.
     */
    private int freeHighlights = 0;
    /**
     * The touch and scroll listeners set in onCreate keep these flags up to date.
     */
    boolean isScrolling = false;
    boolean userTouched = false;
    /**
     * Set to true in showNews when the TTS engine is not ready. While it is true, later progress
     * callbacks and TTS toggles keep the speaker icons hidden.
     */
    boolean ttsFallback = false;
    private String newsId;
    /**
     * Both ids stay -1 until a download starts. The dialog's cancel button and onDestroy both
     * cancel the two ids.
     */
    int audioDownloadId = -1;
    int thumbDownloadId = -1;

    /**
     * Set only when the user leaves with a back action. onDestroy then saves the player speed and
     * releases the player. Other destroys, such as recreate() for night mode, leave the player
     * alone.
     */
    private boolean releaseAudioOnDestroy = false;
    /**
     * When a rewarded ad is dismissed, the used ad is dropped and a fresh one is requested, so the
     * next gated action has one ready.
     */
    private FullScreenContentCallback rewardCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            rewardedAd = null;
            loadRewardedAd();
        }

        @Override
        public void onAdShowedFullScreenContent() {

        }
    };

    /**
     * The current article. onDataLoaded or the database load may replace it, and onDestroy nulls
     * it, which is why the async download and database callbacks check it again.
     */
    NewsV2 news;
    JcPlayerView audioPlayerView;
    ObservableWebViewAutoScroll webView;
    private View parentView;
    private View audioShadowView;
    private View proPromptLayout;

    private SlidingUpPanelLayout slidingLayout;
    /**
     * The feature whose ad is currently being watched. It is read when the reward arrives and
     * cleared in onDestroy.
     */
    private PendingAction pendingAction;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail_webview;
    }

    /**
     * Reads newsId and selectedHighlight, which onCreate sets before it calls super.onCreate. The
     * id of an extra article wins over EXTRA_NEWS_ID, and when no highlight is selected an empty
     * standard name is passed.
     */
    @Override
    public ModelPresenter<NewsHighlightRequest> createPresenter() {
        if (news != null) {
            newsId = news.getNewId();
        }
        String standardUniqueName = "";
        if (selectedHighlight != null) {
            standardUniqueName = selectedHighlight.getStandardUniqueName();
        }
        presenter7 = new NewsDetailPresenter(this, this, newsId, standardUniqueName);
        return presenter7;
    }


    /**
     * Registered in onCreate as the page-side object named HighlightWords. The page calls it with
     * a JSON array of highlight words.
     */
    private class HighlightWordsBridge {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onHighlightWordsCallback(String jsObject) {
            // An empty or null payload means the page found nothing to list, so no dialog opens.
            if (TextUtils.isEmpty(jsObject)) {
                return;
            }

            // JavascriptInterface methods run on a WebView background thread. Gson parses the JSON
            // there, and the dialog is built through runOnUiThread because views may only be
            // touched on the UI thread.
            final List<HighlightWord> wordInfos = new Gson().fromJson(jsObject, new TypeToken<ArrayList<HighlightWord>>() {
            }.getType());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHighlightWords(wordInfos);
                }
            });
        }
    }

    @AfterPermissionGranted(RC_STORAGE_PERM)
    private void requestPermission() {

        if (EasyPermissions.hasPermissions(this, PERM_STORAGE)) {
            applyThemeStyle();
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.request_permission_to_save_file) + "\n",
                    RC_STORAGE_PERM, PERM_STORAGE);
        }
    }

    /**
     * Saved state takes precedence over the intent. On restore, only the id, search word, offline
     * flag, free highlight count and highlight list come back, not the article object. On a fresh
     * start, news comes from the extra and is null when only an id was passed.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoredFromState = true;
            newsId = savedInstanceState.getString(EXTRA_NEWS_ID);
            searchingWord = savedInstanceState.getString(EXTRA_SEARCHING_WORD);
            offlineNews = savedInstanceState.getBoolean(EXTRA_OFFLINE_NEWS);
            freeHighlights = savedInstanceState.getInt(EXTRA_FREE_HIGHLIGHT);
            highlightInfos = savedInstanceState.getParcelableArrayList(EXTRA_HIGHLIGHT_INFOS);
            return;
        }

        newsId = getIntent().getStringExtra(EXTRA_NEWS_ID);
        searchingWord = getIntent().getStringExtra(EXTRA_SEARCHING_WORD);
        news = getIntent().getParcelableExtra(EXTRA_NEWS);
    }

    /**
     * Fills the APPLY_THEME script template with four colors for the current mode plus one shared
     * color, then runs it in the page.
     */
    private void applyThemeStyle() {
        if (nightMode) {
            webView.loadUrl(String.format(WebScripts.APPLY_THEME,
                    WebScripts.NIGHT_COLOR_1, WebScripts.NIGHT_COLOR_2, WebScripts.NIGHT_COLOR_3,
                    WebScripts.NIGHT_COLOR_4, WebScripts.COMMON_COLOR));
        } else {
            webView.loadUrl(String.format(WebScripts.APPLY_THEME,
                    WebScripts.DAY_COLOR_1, WebScripts.DAY_COLOR_2, WebScripts.DAY_COLOR_3,
                    WebScripts.DAY_COLOR_4, WebScripts.COMMON_COLOR));
        }
    }

    /**
     * A slide offset above 0 means the dictionary panel is at least partly open. Calling collapse
     * only then avoids needless work.
     */
    private void collapsePanel() {
        if (slidingLayout != null && slidingLayout.getSlideOffset() > 0) {
            slidingLayout.collapsePanel();
        }
    }

    /**
     * Hides every element carrying either speaker class in the page, and hides the toolbar voice
     * button. If the page has none of these elements yet, the loop simply runs zero times.
     */
    private void hideSpeakerIcons() {
        if (webView != null) {
            // Wrapping the code in an immediately invoked function inside a javascript: URL makes
            // loadUrl run it in the current document instead of navigating away.
            String speakerStr = "javascript:(function() {var elements = document.querySelectorAll([\".vbn_speaker,.vbn_speaker_repeat\"]);\n" +
                    "        for (i = 0; i < elements.length; i++) {\n" +
                    "            var e = elements[i];\n" +
                    "            e.style.display = \"none\"};" +
                    "        })()";
            webView.loadUrl(speakerStr);
        }

        if (voiceButton != null) {
            voiceButton.setVisibility(View.GONE);
        }
    }

    private void initInterstitialAds() {
        loadInterstitialAds();
    }

    /**
     * Before the first progress report the total size is unknown, so the bar spins.
     * updateDownloadProgress switches it to a determinate bar.
     */
    private void setProgressIndeterminate() {
        if (progressDialog2 != null) {
            if (progressDialog2.isShowing()) {
                if (progressDialog2.getCustomView() != null) {
                    ((ProgressBar) progressDialog2.getCustomView().findViewById(R.id.progress_bar)).setIndeterminate(true);
                }
            }
        }
    }

    /**
     * Pro users load no interstitials. For everyone else the regular interstitial always loads.
     * The back interstitial loads only when the session counter, raised once per opened article in
     * onCreate, appears in configValues. For example, with config "3,6", the third article opened
     * in a session gives counter 3, so leaving that article can show an ad.
     */
    private void loadInterstitialAds() {
        if (!App.isPro()) {
            InterstitialAd.load(this, RemoteConfigManager.getInstance().getAdmobFullAdId(), BannerAdManager.getInstance().buildAdRequest(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd1) {
                    interstitialAd = interstitialAd1;
                }
            });
            if (configValues != null) {
                // Matching compares exact strings, so each config entry must be a plain number
                // with no spaces around it.
                if (Arrays.asList(configValues).contains(String.valueOf(MainActivity.sessionAdCounter))) {
                    InterstitialAd.load(this, RemoteConfigManager.getInstance().getHardcodedBannerAdId(), BannerAdManager.getInstance().buildAdRequest(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd2) {
                            backInterstitialAd = interstitialAd2;
                        }

                    });
                }
            }
        }
    }

    /**
     * Called from every onResume. loadRewardedAd skips the request while an ad is already held, so
     * repeated resumes don't replace a loaded ad.
     */
    private void initRewardAds() {
        Logs.log("AnnaB", "NewsDetailWebviewActivity initRewardAds");
        if (!App.isPro()) {
            loadRewardedAd();
        }
    }

    /**
     * A successful load attaches rewardCallback, so dismissing the ad triggers the next load. A
     * failed load leaves the field null, and the feature gates then let actions through without an
     * ad.
     */
    private void loadRewardedAd() {
        if (rewardedAd == null) {
            RewardedAd.load(this, RemoteConfigManager.getInstance().getAdmobRewardAdId(), BannerAdManager.getInstance().buildAdRequest(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd1) {
                    rewardedAd = rewardedAd1;
                    Logs.log("AnnaB", "NewsDetailWebviewActivity onAdLoaded");
                    rewardedAd.setFullScreenContentCallback(rewardCallback);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Logs.log("AnnaB", "NewsDetailWebviewActivity onAdFailedToLoad");

                    rewardedAd = null;
                }
            });
        }
    }

    /**
     * Logs one event for the source website and one for the topic to both Firebase Analytics and
     * Facebook App Events, naming each by a prefix. For example, topic "sport" produces
     * "category_sport". A null article logs nothing.
     */
    private void logNewsAnalytics(NewsV2 newsV2) {
        if (newsV2 == null) {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        firebaseAnalytics.logEvent("source_" + newsV2.getWebsite(), null);
        firebaseAnalytics.logEvent("category_" + newsV2.getTopic(), null);

        AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
        logger.logEvent("source_" + newsV2.getWebsite());
        logger.logEvent("category_" + newsV2.getTopic());
    }

    /**
     * An ad is needed only when all of these hold: highlighting is not unlocked app-wide, the
     * article has no free uses left and is not unlocked itself, and a rewarded ad is ready. For
     * example, freeHighlights 0, a locked article and a loaded ad give true; the same state with
     * no ad gives false, and the sheet opens directly. The method reads news, so callers must
     * check it for null first.
     */
    private boolean needsHighlightAd() {
        return !App.isHighlightUnlocked() && !(freeHighlights > 0 || news.getUnlockHighlight()) && rewardedAd != null;
    }

    /**
     * Runs after a sign-in started for the dictionary, so a WordLookupFragment already in
     * frame_lookup reloads its tabs. Any other fragment there is left alone.
     */
    private void refreshDictionaryFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_lookup);
        if (fragment instanceof WordLookupFragment) {
            ((WordLookupFragment) fragment).reloadTabs();
        }
    }

    /**
     * Pauses rather than releases the player, so playback can continue after an ad or after the
     * purchase screen.
     */
    private void stopAudio() {
        if (audioPlayerView != null) {
            audioPlayerView.pause();
        }
    }

    /**
     * The returned stream is given to a WebResourceResponse, which reads the asset from it.
     */
    public static InputStream openAssetStream(Context context, String assetName) throws IOException {
        return context.getAssets().open(assetName);
    }

    private static String escapeForScriptString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Logs that the award prompt was shown for the action's award type, then opens the buy-pro
     * dialog with three choices. Dismiss logs a cancel. Upgrade logs and opens PurchaseActivity.
     * Continue plays the rewarded ad and, on reward, restores the allowance for pendingAction.
     */
    final void showWatchAdDialog(int freeNum, final PendingAction action, boolean isContinue) {
        EventTracker.AwardType awardType = null;
        if (action == PendingAction.AUDIO_PART) {
            awardType = EventTracker.AwardType.PODCAST_SPEAKER_SECTION;
        }
        if (action == PendingAction.DOWLOAD_PODCAST) {
            awardType = EventTracker.AwardType.DOWNLOAD_PODCAST;
        }
        if (action == PendingAction.SPEECH) {
            awardType = EventTracker.AwardType.TEXT_TO_SPEECH;
        }
        if (action == PendingAction.TRANSLATE) {
            awardType = EventTracker.AwardType.PARAGRAPH_TRANSLATION;
        }
        if (action == PendingAction.HIGH_LIGHT) {
            awardType = EventTracker.AwardType.HIGHLIGHT;
        }
        if (action == PendingAction.SEARCH_PHASE) {
            awardType = EventTracker.AwardType.SEARCH_PHASE;
        }
        if (action == PendingAction.SPEAK) {
            awardType = EventTracker.AwardType.LISTEN_AND_SPEAK;
        }
        if (action == PendingAction.TRANS_PARA) {
            awardType = EventTracker.AwardType.TRANS_PARA_WEB;
        }
        if (action == PendingAction.SEARCH_WORD) {
            awardType = EventTracker.AwardType.SEARCH_WORD;
        }

        if (awardType != null) {
            EventTracker.logShowAward(awardType);
        }

        // The highlight prompt uses its own message. In both messages freeNum fills the format
        // argument, for example the number of free uses a reward restores.
        String message = getResources().getString(action == PendingAction.HIGH_LIGHT ? R.string.watch_ad_to_continue_highlight : R.string.watch_ad_to_continue, freeNum);

        // Each of the nine actions maps to exactly one cancel log. The early return after the
        // first six only skips checking the last three.
        DebouncedClickListener dismissListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EventTracker.AwardType awardType2 = null;
                if (action == PendingAction.AUDIO_PART) {
                    awardType2 = EventTracker.AwardType.PODCAST_SPEAKER_SECTION;
                }
                if (action == PendingAction.DOWLOAD_PODCAST) {
                    awardType2 = EventTracker.AwardType.DOWNLOAD_PODCAST;
                }
                if (action == PendingAction.SPEECH) {
                    awardType2 = EventTracker.AwardType.TEXT_TO_SPEECH;
                }
                if (action == PendingAction.TRANSLATE) {
                    awardType2 = EventTracker.AwardType.PARAGRAPH_TRANSLATION;
                }
                if (action == PendingAction.HIGH_LIGHT) {
                    awardType2 = EventTracker.AwardType.HIGHLIGHT;
                }
                if (action == PendingAction.SEARCH_PHASE) {
                    awardType2 = EventTracker.AwardType.SEARCH_PHASE;
                }
                if (awardType2 != null) {
                    EventTracker.logCancelAward(awardType2);
                    return;
                }

                if (action == PendingAction.SPEAK) {
                    awardType2 = EventTracker.AwardType.LISTEN_AND_SPEAK;
                }
                if (action == PendingAction.TRANS_PARA) {
                    awardType2 = EventTracker.AwardType.TRANS_PARA_WEB;
                }
                if (action == PendingAction.SEARCH_WORD) {
                    awardType2 = EventTracker.AwardType.SEARCH_WORD;
                }
                if (awardType2 != null) {
                    EventTracker.logCancelAward(awardType2);
                }
            }
        };
        // The first six actions log a pro view, and SPEAK, TRANS_PARA and SEARCH_WORD log a cancel
        // instead. Only AUDIO_PART pauses the podcast before the purchase screen opens over it.
        DebouncedClickListener upgradeListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EventTracker.AwardType awardType2 = null;
                if (action == PendingAction.AUDIO_PART) {
                    stopAudio();
                    awardType2 = EventTracker.AwardType.PODCAST_SPEAKER_SECTION;
                    EventTracker.logViewPro(awardType2);
                } else if (action == PendingAction.DOWLOAD_PODCAST) {
                    awardType2 = EventTracker.AwardType.DOWNLOAD_PODCAST;
                    EventTracker.logViewPro(awardType2);
                } else if (action == PendingAction.SPEECH) {
                    awardType2 = EventTracker.AwardType.TEXT_TO_SPEECH;
                    EventTracker.logViewPro(awardType2);
                } else if (action == PendingAction.TRANSLATE) {
                    awardType2 = EventTracker.AwardType.PARAGRAPH_TRANSLATION;
                    EventTracker.logViewPro(awardType2);
                } else if (action == PendingAction.HIGH_LIGHT) {
                    awardType2 = EventTracker.AwardType.HIGHLIGHT;
                    EventTracker.logViewPro(awardType2);
                } else if (action == PendingAction.SEARCH_PHASE) {
                    awardType2 = EventTracker.AwardType.SEARCH_PHASE;
                    EventTracker.logViewPro(awardType2);
                } else

                    if (action == PendingAction.SPEAK) {
                        awardType2 = EventTracker.AwardType.LISTEN_AND_SPEAK;
                        EventTracker.logCancelAward(awardType2);
                    } else if (action == PendingAction.TRANS_PARA) {
                        awardType2 = EventTracker.AwardType.TRANS_PARA_WEB;
                        EventTracker.logCancelAward(awardType2);
                    } else if (action == PendingAction.SEARCH_WORD) {
                        awardType2 = EventTracker.AwardType.SEARCH_WORD;
                        EventTracker.logCancelAward(awardType2);
                    }
                Intent intent = new Intent(NewsDetailWebviewActivity.this, PurchaseActivity.class);
                startActivity(intent);
            }
        };
        DebouncedClickListener continueListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // show ads
                stopAudio();
                // The action is stored before the ad plays, because the reward callback fires
                // later, from the ad, and reads the field rather than the listener's captured
                // value.
                pendingAction = action;

                // If no rewarded ad is loaded, an error toast asks the user to try again and
                // nothing is granted.
                if (rewardedAd != null) {
                    rewardedAd.show(NewsDetailWebviewActivity.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            Logs.log("AnnaB", "NewsDetailWebviewActivity onRewarded " + String.valueOf(pendingAction));
                            EventTracker.logEvent("ad_watched_video");
                            if (pendingAction == null) {
                                return;
                            }
                            // HIGH_LIGHT refills freeHighlights from remote config, turns off the
                            // ask-highlight prompt and tells the presenter with the watch_ads tag.
                            // SEARCH_PHASE resets the shared resume ad counter. Each other case
                            // resets its own usage counter in AppPreferences, so the next uses
                            // fall under the free limit again.
                            switch (pendingAction) {
                                case HIGH_LIGHT:
                                    EventTracker.logAward(EventTracker.AwardType.HIGHLIGHT);
                                    freeHighlights = RemoteConfigManager.getInstance().getFreeHighlightNum();
                                    AppPreferences.getInstance().setAskHighlight(false);
                                    presenter7.lookupWord("watch_ads");
                                    break;
                                case TRANSLATE:
                                    EventTracker.logAward(EventTracker.AwardType.PARAGRAPH_TRANSLATION);
                                    AppPreferences.getInstance().resetTranslateNum();
                                    break;
                                case SPEECH:
                                    EventTracker.logAward(EventTracker.AwardType.TEXT_TO_SPEECH);
                                    AppPreferences.getInstance().resetSpeechNum();
                                    break;
                                case AUDIO_PART:
                                    EventTracker.logAward(EventTracker.AwardType.PODCAST_SPEAKER_SECTION);
                                    AppPreferences.getInstance().resetAudioPartNum();
                                    break;
                                case DOWLOAD_PODCAST:
                                    EventTracker.logAward(EventTracker.AwardType.DOWNLOAD_PODCAST);
                                    AppPreferences.getInstance().resetDownloadPodcastNum();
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
                    Toasty.error(NewsDetailWebviewActivity.this, R.string.msg_load_video_ads, Toast.LENGTH_LONG, true).show();
                }
            }
        };

        DialogHelper.showBuyProDialog(this, message, dismissListener, upgradeListener, continueListener);
    }

    /**
     * Runs only when remote config allows banners on the detail screen and the network is up. The
     * container becomes visible when the ad loads and is hidden when it fails. For non-pro users
     * on editor-choice articles it stays hidden, matching showNews. Any exception is swallowed and
     * leaves the screen without a banner.
     */
    @Override
    protected void onPostResume2() {
        if (RemoteConfigManager.getInstance().isShowBannerAdsInDetail()) {
            // Import AdMob ads if required
            if (AdsHelper.isNetworkAvailable(this)) {
                try {
                    final FrameLayout container = (FrameLayout) findViewById(R.id.ad_container);
                    AdView adView = BannerAdManager.getInstance().loadBannerAd(this, RemoteConfigManager.getInstance().getAdmobBannerNewsId());
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            container.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            container.setVisibility(View.VISIBLE);
                            if (news != null && news.getEditorNews() && !App.isPro()) {
                                container.setVisibility(View.GONE);
                            }
                        }
                    });
                    container.addView(adView);

                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * True only when the activity was recreated from saved state. It is passed to initPlaylist,
     * and when true the saved audio speed preference is not applied again.
     */
    boolean restoredFromState = false;

    /**
     * Bails out when the WebView is gone or the activity is finishing or destroyed, because this
     * runs from async database and network callbacks. It then applies the editor-choice pro gate,
     * sets the offline or download controls, configures either the podcast player or the TTS
     * controls, and loads the article HTML.
     */
    private void showNews(final NewsV2 news) {

        if (webView == null || isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }
        // Non-pro users on editor-choice articles see the upgrade layout, lose the banner and get
        // a limited scroll. The not-logged-in toast appears only when a stored user id response
        // exists but the user is not currently signed in.
        if (news != null && news.getEditorNews() && !App.isPro()) {

            if (!AuthHelper.isSignedIn() && AppPreferences.getInstance().getUserIdResponse() != null) {
                Toasty.warning(App.getInstance(), R.string.msg_not_logged_in, Toast.LENGTH_LONG, true).show();
            }
            proPromptLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.ad_container).setVisibility(View.GONE);
            if (webView != null) {
                webView.setLimitScroll(true);
            }
        } else {
            proPromptLayout.setVisibility(View.GONE);
        }

        // The database manager is initialised here as well as in the offline path of onCreate, so
        // this method never depends on that path having run first.
        DatabaseManager.initializeInstance2(new DatabaseHelper(App.getInstance()));
        // A saved offline article cannot be highlighted, bookmarked or downloaded again. The page
        // is marked as paused and switched to its offline mode script.
        if (news.getOffline()) {
            findViewById(R.id.highlight).setVisibility(View.GONE);
            findViewById(R.id.bookmark).setVisibility(View.GONE);
            webView.loadUrl(String.format(WebScripts.SET_PAUSED, "true"));
            webView.loadUrl(WebScripts.OFFLINE_MODE);

            downloadButton.setVisibility(View.GONE);
        } else {
            // Checks whether this article is already stored locally. The download button is
            // offered only when it is not. The visibility is set inside the work itself, since
            // execute, unlike executeAsync, takes no result callback here.
            DatabaseManager.getInstance().execute(new DatabaseManager.DbWork() {
                @Override
                public long run(SQLiteDatabase db) {
                    NewsDao newsDao = new NewsDao(db);
                    boolean hasNews = newsDao.hasNews(news.getNewId());

                    downloadButton.setVisibility(hasNews ? View.GONE : View.VISIBLE);
                    return 0;
                }
            });
        }

        // For podcasts, the screen is kept on during playback. A one-item playlist is built from
        // the local file path for offline articles and from the remote URL otherwise.
        if (news.isAudioNews() && !TextUtils.isEmpty(news.getAudioUrl())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (audioPlayerView != null) {
                audioPlayerView.setVisibility(View.VISIBLE);
                audioShadowView.setVisibility(View.VISIBLE);
                ArrayList<JcAudio> jcAudios = new ArrayList<>();
                jcAudios.add(news.getOffline() ?
                        JcAudio.createLocal(news.getRawTitle(), news.getAudioUrl()) :
                        JcAudio.createRemote(news.getRawTitle(), news.getAudioUrl())
                );
                Logs.log("AUDIO", "initPlaylist");
                // restoredFromState and newsId let the player know whether this is a recreation of
                // the same article.
                audioPlayerView.initPlaylist(jcAudios, restoredFromState, newsId);

                if (!restoredFromState) {
                    audioPlayerView.setSpeed(AppPreferences.getInstance().getSpeedAudio());
                }
                // Seek positions arrive in milliseconds and are sent to the page in seconds; for
                // example 90500 ms becomes 90.5. webView.post runs the script on the UI thread,
                // where WebView calls must be made.
                audioPlayerView.setPlayerViewCallback(new JcPlayerView.PlayerViewCallback() {
                    @Override
                    public void onSeekProgress(final long position) {
                        if (webView != null) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (webView != null) {
                                        float sec = (float) position / 1000;
                                        webView.loadUrl(String.format(WebScripts.SEEK_AUDIO_POSITION, sec));
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onPlayed() {
                    }

                    // Tells the page that playback is paused, so its section marking stops with
                    // the player.
                    @Override
                    public void onPause() {
                        if (webView != null) {
                            webView.loadUrl(String.format(WebScripts.SET_PAUSED, "true"));
                        }

                    }
                });
            }

            // The download tooltip appears only once ever, and only when the button is actually
            // shown. markTooltipDownload records that it has been shown.
            if (!AppPreferences.getInstance().isTooltipDownload() && downloadButton.getVisibility() == View.VISIBLE) {
                DialogHelper.showTooltip(this, findViewById(R.id.download),
                        R.string.tooltip_highlight, Tooltip.Gravity.BOTTOM);
                AppPreferences.getInstance().markTooltipDownload();
            }

        } else {
            // The TTS tip shows only after both earlier tips have been dismissed and it has not
            // been closed itself. This continues the sequence that the tip click handler in
            // onCreate walks through.
            if (TtsManager.getInstance().isReady()) {
                if (AppPreferences.getInstance().isNewsGuidelineShown() && AppPreferences.getInstance().isClosedTipLongPressWord() && !AppPreferences.getInstance().isTtsTipClosed()) {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(R.string.msg_tip_tts);
                }
                if (AppPreferences.getInstance().isShowSpeaker()) {
                    voiceButton.setVisibility(View.VISIBLE);
                } else {
                    voiceButton.setVisibility(View.GONE);
                }
                ttsFallback = false;
                if (!AppPreferences.getInstance().isTooltipDownload() && downloadButton.getVisibility() == View.VISIBLE) {
                    DialogHelper.showTooltip(this, findViewById(R.id.download),
                            R.string.tooltip_highlight, Tooltip.Gravity.BOTTOM);
                    AppPreferences.getInstance().markTooltipDownload();
                }
                // UtteranceProgressListener callbacks run on a TTS engine thread, so every UI
                // change goes through runOnUiThread. Start switches the icon to mute. Done and
                // error restore the speaker icon and clear the page's playing style.
                TtsManager.getInstance().setUtteranceListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (voiceButton != null) {
                                    voiceButton.setImageResource(R.drawable.ic_mute_svg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null) {
                                    webView.loadUrl(String.format(WebScripts.RESET_PLAYING_STYLE, nightMode, "#979797"));
                                    if (voiceButton != null) {
                                        voiceButton.setImageResource(R.drawable.ic_speaker_svg);
                                    }
                                }

                            }
                        });
                    }

                    @Override
                    public void onError(String utteranceId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null) {
                                    webView.loadUrl(String.format(WebScripts.RESET_PLAYING_STYLE, nightMode, "#979797"));
                                    if (voiceButton != null) {
                                        voiceButton.setImageResource(R.drawable.ic_speaker_svg);
                                    }
                                }
                            }
                        });
                    }
                });

            } else {
                // TTS is not available
                voiceButton.setVisibility(View.GONE);
                // Keeps the speaker icons hidden on the repeated progress callbacks and on later
                // TTS toggles, since speech cannot work without a ready engine.
                ttsFallback = true;

                if (!AppPreferences.getInstance().isTooltipDownload() && downloadButton.getVisibility() == View.VISIBLE) {
                    DialogHelper.showTooltip(this, findViewById(R.id.download),
                            R.string.tooltip_highlight, Tooltip.Gravity.BOTTOM);
                    AppPreferences.getInstance().markTooltipDownload();
                }

                hideSpeakerIcons();
            }

            // If speech is running, it stops it, unpauses the page and clears the playing style.
            // Otherwise it asks the page to speak the article. This listener is attached only for
            // non-audio articles.
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TtsManager.getInstance().isSpeaking()) {
                        TtsManager.getInstance().stop();
                        if (voiceButton != null) {
                            voiceButton.setImageResource(R.drawable.ic_speaker_svg);
                        }
                        if (webView == null) {
                            return;
                        }
                        webView.loadUrl(String.format(WebScripts.SET_PAUSED, "false"));
                        webView.loadUrl(String.format(WebScripts.RESET_PLAYING_STYLE, nightMode, "#979797"));
                    } else {
                        if (webView == null) {
                            return;
                        }
                        webView.loadUrl(WebScripts.SPEAK_ARTICLE);
                    }
                }
            });

        }

        // The highlight menu is hidden before each load and shown again below only when a
        // highlight standard is selected.
        getHighlightMenu.setVisibility(View.GONE);

        // Uses AppConfig.baseUrl as the base, so relative script URLs in the article resolve under
        // it and match the js/ check in shouldInterceptRequest.
        webView.loadDataWithBaseURL(AppConfig.baseUrl, news.getContent(), "text/html", "UTF-8", "");

        if (selectedHighlight != null) {
            getHighlightMenu.setVisibility(View.VISIBLE);
            // The list-highlight tooltip is shown once and then marked so it never shows again.
            if (!AppPreferences.getInstance().isTooltipListHighlight()) {
                DialogHelper.showTooltip(this, findViewById(R.id.get_highlight),
                        R.string.tooltip_get_list_highlight, Tooltip.Gravity.TOP);
                AppPreferences.getInstance().markTooltipListHighlight();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // readArguments and the auto-highlight lookup run before super.onCreate, because
        // createPresenter reads newsId and selectedHighlight.
        readArguments(savedInstanceState);
        if (AppPreferences.getInstance().isAutoHighlight()) {
            selectedHighlight = AppPreferences.getInstance().getHighlightInfo(false);
        }
        super.onCreate(savedInstanceState);


        // Counts opened articles per session for non-pro users. loadInterstitialAds compares this
        // counter with configValues to decide whether to load the back interstitial.
        if (!App.isPro()) {
            MainActivity.sessionAdCounter++;

        }
        EventBus.getDefault().register(this);
        // Each opened article advances the feedback and rating prompt counters, and also the share
        // counter unless the user opted out of share prompts.
        AppPreferences.getInstance().incrementCountToFeedback();
        AppPreferences.getInstance().incrementCountForRating();
        if (!AppPreferences.getInstance().isDontShowShare()) {
            AppPreferences.getInstance().incrementCountToShareFb();
        }
        // An empty remote config value leaves configValues null, so no back interstitial is ever
        // loaded.
        if (!TextUtils.isEmpty(RemoteConfigManager.getInstance().getShowFullAdAfterReadDetailNum())) {
            configValues = RemoteConfigManager.getInstance().getShowFullAdAfterReadDetailNum().split(",");
        }
        nightMode = AppPreferences.getInstance().isNightMode();

        voiceButton = (ImageView) findViewById(R.id.voice);
        parentView = findViewById(R.id.parent);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        tipView = (TextView) findViewById(R.id.tip_click_word);
        // Walks through three one-time tips in order: the vocabulary guideline, then the
        // long-press phrase tip, then the TTS tip. Each click hides the current tip and records it
        // as seen, so the next article shows the next tip.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!AppPreferences.getInstance().isNewsGuidelineShown()) {
                    AppPreferences.getInstance().markNewsGuidelineShown();
                    tipView.setVisibility(View.GONE);
                } else if (!AppPreferences.getInstance().isClosedTipLongPressWord()) {
                    tipView.setVisibility(View.GONE);
                    AppPreferences.getInstance().markClosedTipLongPressWord();
                } else if (!AppPreferences.getInstance().isTtsTipClosed()) {
                    tipView.setVisibility(View.GONE);
                    AppPreferences.getInstance().markClosedTipEnableTts();
                }

            }
        });
        // Only the first two tips are set here. The TTS tip is set in showNews, because it depends
        // on the TTS engine being ready.
        if (!AppPreferences.getInstance().isNewsGuidelineShown()) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(R.string.msg_tip_click_word_vocab);
        } else if (!AppPreferences.getInstance().isClosedTipLongPressWord()) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(R.string.msg_tip_long_press_phase);
        }


        // Initialize Audio Player View
        audioPlayerView = (JcPlayerView) findViewById(R.id.audio_player);
        // The player and its shadow stay hidden until showNews finds an audio article with an
        // audio URL.
        audioPlayerView.setVisibility(View.GONE);
        audioShadowView = findViewById(R.id.shadow_audio_player_view);
        audioShadowView.setVisibility(View.GONE);

        webView = (ObservableWebViewAutoScroll) findViewById(R.id.content_layout);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Any action other than MOVE or CANCEL clears isScrolling, and MOVE or CANCEL sets it.
        // Returning false lets the WebView still handle the touch itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_MOVE &&
                        event.getAction() != MotionEvent.ACTION_CANCEL) {
                    isScrolling = false;
                    Logs.log("ALOOO", "detailNewWebview MotionEvent " + event.getAction());
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Logs.log("ALOOO", "detailNewWebview MotionEvent.ACTION_MOVE");
                    isScrolling = true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Logs.log("ALOOO", "detailNewWebview MotionEvent.ACTION_CANCEL");
                    isScrolling = true;
                }
                return false;
            }
        });

        // Any scroll change marks the view as scrolling. The down and up callbacks need no
        // handling.
        webView.setScrollViewCallbacks(new ScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int i, boolean b, boolean b2) {
                isScrolling = true;
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollDirection scrollDirection) {

            }
        });

        // The view's own TouchListener clears isScrolling on a touch. onLimitReached records that
        // the user hit the limited scroll that showNews turns on for gated editor-choice articles.
        webView.setOnTouchListener(new ObservableWebViewAutoScroll.TouchListener() {
            @Override
            public void onTouch() {
                isScrolling = false;
            }

            @Override
            public void onLimitReached() {
                userTouched = true;
            }
        });

        proPromptLayout = findViewById(R.id.layout_song_ngu_pro);

        //Setup the button back listener
        findViewById(R.id.view_disable).setOnClickListener(this);
        findViewById(R.id.btn_update_pro).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.bookmark).setOnClickListener(this);
        findViewById(R.id.highlight).setOnClickListener(this);

        findViewById(R.id.btn_more).setOnClickListener(this);

        getHighlightMenu = (FloatingActionMenu) findViewById(R.id.get_highlight);
        getHighlightMenu.setIconAnimated(false);

        translationBox = findViewById(R.id.translation_box);
        introView = (TextView) findViewById(R.id.btv_intro);
        googleIntroView = (TextView) findViewById(R.id.google_intro);
        translationView = (TextView) findViewById(R.id.translation_view);
        languageView = (TextView) findViewById(R.id.language);
        introView.setOnClickListener(this);
        languageView.setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        // Opening or closing the highlight menu clears any text selection in the page, so the
        // selection bar doesn't stay over the menu.
        getHighlightMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean b) {
                if (webView != null) {
                    webView.loadUrl(WebScripts.CLEAR_SELECTION);
                }
            }
        });

        // A scrolling movement method lets long translations scroll inside the box.
        // DragTouchListener lets the user move the whole box.
        translationView.setMovementMethod(new ScrollingMovementMethod());

        translationBox.setOnTouchListener(new DragTouchListener(translationBox));

        downloadButton = (ImageView) findViewById(R.id.download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadNews();
            }
        });

        findViewById(R.id.btn_trans).bringToFront();
        // The floating dictionary button is shown only when enabled in preferences. bringToFront
        // keeps it above the WebView and the panels.
        findViewById(R.id.btn_trans).setVisibility(AppPreferences.getInstance().isEnableFloatDict() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_trans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showTranslateDialog(NewsDetailWebviewActivity.this, new DialogHelper.FeedbackListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSubmit(String translation) {
                        // The dialog's text is shown as the source text with an empty translation;
                        // the header slider receives it as is.
                        showHeaderTranslation(translation, "");
                    }
                });
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the page load http images and media alongside https ones, but not http scripts.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // JavaScript must be on for every injected script and for the HighlightWords bridge
        // registered next.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new HighlightWordsBridge(), "HighlightWords");

        // Set up page communication
        final SelectionSupport support = SelectionSupport.create(this, webView);
        // WebBridgeCallback receives the selection events that SelectionSupport gets from the
        // page.
        support.setListener(new WebBridgeCallback(this));

        // Enable additional functionality
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                // Forwards each zoom change to SelectionSupport with both the old and new scale.
                support.onPositionChanged(oldScale, newScale);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // check if the url is needed to be hooked
                // if yes then return a WebResourceResponse with InputStream of the local javascript file.
                // otherwise pass back to the super.
                if (url.startsWith(AppConfig.baseUrl + "js/")) {
                    // Only the last path segment is matched, by substring, and the checks run in
                    // order, so a name that contains more than one marker takes the first branch
                    // that matches. Any other file under js/ goes to the network as usual.
                    String urlPath = url.substring(url.lastIndexOf("/") + 1);

                    try {
                        InputStream localCopy = null;
                        // These three scripts are built by NativeUtils from the app's signing hash
                        // and served as UTF-8 bytes. The jQuery file is read from the app's
                        // assets.
                        if (urlPath.contains("vocabin0")) {
                            localCopy = new ByteArrayInputStream(NativeUtils.vocabin0(AuthHelper.getSigningHash(getApplicationContext())).getBytes("UTF-8"));
                        } else if (urlPath.contains("vocabin1")) {
                            localCopy = new ByteArrayInputStream(NativeUtils.vocabin1(AuthHelper.getSigningHash(getApplicationContext())).getBytes("UTF-8"));
                        } else if (urlPath.contains("vocabin3")) {
                            localCopy = new ByteArrayInputStream(NativeUtils.vocabin3(AuthHelper.getSigningHash(getApplicationContext())).getBytes("UTF-8"));
                        } else if (urlPath.contains("jquery-1.8.3")) {
                            localCopy = openAssetStream(getApplication(), urlPath);
                        } else {
                            return super.shouldInterceptRequest(view, url);
                        }
                        return new WebResourceResponse("text/javascript", "utf-8", localCopy);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return super.shouldInterceptRequest(view, url);
            }
        });
        // This callback fires on every progress update above 5, not just once. So the speaker,
        // style, font, init, search-highlight and audio-section scripts are injected several times
        // during a load, and each of them must tolerate being run more than once.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (webView == null) {
                    return;
                }
                // Inject page scripts and styles once loading has progressed
                if (newProgress > 5) {
                    // Text articles show speaker icons only when the preference is on and TTS did
                    // not fall back. Audio articles always show them.
                    if (news != null && !news.isAudioNews()) {
                        if (AppPreferences.getInstance().isShowSpeaker() && !ttsFallback) {
                            if (webView != null)
                                webView.loadUrl(WebScripts.SHOW_SPEAKERS);
                        } else {
                            hideSpeakerIcons();
                        }
                    } else {
                        webView.loadUrl(WebScripts.SHOW_SPEAKERS);
                    }
                    // The style template takes the page background and text colors first, then the
                    // four colors for the current mode and the shared color.
                    String cssStr;
                    if (nightMode) {
                        cssStr = String.format(WebScripts.INJECT_STYLE,
                                "#242424", "#C4C4C4",
                                WebScripts.NIGHT_COLOR_1, WebScripts.NIGHT_COLOR_2, WebScripts.NIGHT_COLOR_3,
                                WebScripts.NIGHT_COLOR_4, WebScripts.COMMON_COLOR);
                    } else {
                        cssStr = String.format(WebScripts.INJECT_STYLE,
                                "#ffffff", "#0E0E0E",
                                WebScripts.DAY_COLOR_1, WebScripts.DAY_COLOR_2, WebScripts.DAY_COLOR_3,
                                WebScripts.DAY_COLOR_4, WebScripts.COMMON_COLOR);
                    }
                    webView.loadUrl(cssStr);
                    webView.loadUrl(String.format(WebScripts.SET_FONT_SIZE, AppPreferences.getInstance().getDetailFontSize()));
                    webView.loadUrl(WebScripts.INIT_PAGE);
                    // The search word is escaped before formatting, so quotes or other symbols in
                    // it can't end the script string early.
                    if (!TextUtils.isEmpty(searchingWord)) {
                        webView.loadUrl(String.format(WebScripts.HIGHLIGHT_SEARCH_WORD, escapeForScriptString(searchingWord)));
                    }
                    if (news != null && news.isAudioNews()) {
                        webView.loadUrl(WebScripts.SETUP_AUDIO_SECTIONS);
                        webView.loadUrl(WebScripts.ENABLE_AUDIO_SECTIONS);
                    }
                }

            }
        });

        // Restored offline articles are read on a background thread and rendered in onResult. If
        // the row is missing, the screen falls back to a network load through the presenter.
        if (offlineNews) {
            DatabaseManager.initializeInstance2(new DatabaseHelper(App.getInstance()));
            DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                @Override
                public long runInBackground(SQLiteDatabase db) {
                    NewsDao newsDao = new NewsDao(db);
                    news = newsDao.getNewsById(newsId);
                    return 0;
                }

                @Override
                public long onResult(long value) {
                    if (news != null) {
                        showNews(news);
                        showData();
                    } else {
                        presenter.start();
                    }
                    return 0;
                }
            });

        } else if (news != null) {
            // An article passed in the intent is rendered at once. Otherwise the presenter fetches
            // it by id, and the result arrives in onDataLoaded.
            showNews(news);
            showData();
        } else {
            presenter.start();
        }

        // Runs after sessionAdCounter has been raised above, so the config check sees this
        // article's count.
        initInterstitialAds();

        AppPreferences.getInstance().setLastTimeReadNews(System.currentTimeMillis());

        // Setup sliding panel
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        headerSlider = (HeaderSlideDictView) findViewById(R.id.header_slider);
        // The header slider is tied to the sliding panel so it can open and collapse the panel,
        // and receives this activity as its host.
        headerSlider.setup(slidingLayout, new HeaderSlideDictView.CloseListener() {
            @Override
            public void onClose() {
            }
        }, this);
    }

    @Override
    public void onDataLoaded(NewsHighlightRequest data) {
        super.onDataLoaded(data);
        news = data.getResult2().getData();

        LogoutDeviceInfo logoutDeviceInfo = data.getResult2().getLogoutDeviceInfo();
        if (data.getResult2().isLogout() && logoutDeviceInfo != null && logoutDeviceInfo.getLoggedInDevices() != null) {
            DialogHelper.showLogoutDialog(this, logoutDeviceInfo.getLoggedInDevices(), logoutDeviceInfo.getMaxConcurrentLoginDeviceNumber(), false);
            return;
        }

        if (news == null) {
            return;
        }
        if (highlightInfos == null) {
            highlightInfos = news.getHighlightStandards();
        }
        freeHighlights = news.getFreeTimesHightlight();

        showNews(news);
        logNewsAnalytics(news);
    }

    @Override
    protected boolean shouldRefreshOnStart() {
        // The base class must not start the presenter on its own, because onCreate already decides
        // between the intent article, the database and the network.
        return false;
    }

    @Override
    public void onHighlightsLoaded() {
        EventBus.getDefault().post(new ApiCall());
        // show notify successfully
        Toasty.success(this, R.string.added_favorite, Toast.LENGTH_LONG, true).show();

        if (WidgetHolder.getInstance() != null) {
            WidgetHolder.getInstance().hideWidget();
        }

        if (interstitialAd != null) {
            DialogHelper.showAdOrProDialog(this, interstitialAd, false);
        }
    }

    @Override
    public void showError2(String message) {
        // Presenter errors reuse the translation box, so a failed translation replaces the loading
        // text in the same place.
        translationBox.setVisibility(View.VISIBLE);
        translationView.setText(message);
    }

    @Override
    public void showHighlightError(String message) {
        Toasty.info(this, message, Toast.LENGTH_LONG, true).show();
    }

    @Override
    public void showTranslation(String message) {
        // Each view is null-checked, because a presenter result can arrive after onDestroy has
        // nulled them.
        if (translationBox != null) {
            translationBox.setVisibility(View.VISIBLE);
        }
        if (translationView != null) {
            translationView.setText(message);
        }
    }

    final void showTtsError() {
        DialogHelper.showErrorNoticeDialog(this, getString(R.string.msg_error_tts));
    }

    final void showHeaderTranslation(String sourceText, String translatedText) {
        // Results that arrive while the screen is paused are dropped rather than shown later.
        if (!isResumed) {
            return;
        }
        if (headerSlider != null) {
            headerSlider.show(sourceText, translatedText);
        }
    }

    /**
     * Dismisses any dialog already showing, so only one is tracked at a time. The dialog can't be
     * cancelled by touch or back, and auto-dismiss is off, so it closes only through its negative
     * button or dismissProgressDialog. Any exception while building it is swallowed, and the
     * download continues without a dialog.
     */
    private void showDownloadDialog(Context context, final MaterialDialog.SingleButtonCallback onCancelListener) {
        try {
            if (progressDialog2 != null) {
                if (progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                }
            }
            MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(context);
            materialDialogBuilder.titleGravity(GravityEnum.CENTER);
            materialDialogBuilder.title(R.string.downloading);
            materialDialogBuilder.cancelable(false);
            materialDialogBuilder.customView(R.layout.dialog_download, true);

            materialDialogBuilder.autoDismiss(false);
            materialDialogBuilder.negativeText(R.string.cancel_download);
            materialDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    onCancelListener.onClick(dialog, which);
                }

            });

            progressDialog2 = materialDialogBuilder.show();
            setProgressIndeterminate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the bar to determinate and shows the byte counts directly. For example, total
     * 5,000,000 with 1,250,000 received fills a quarter of the bar.
     */
    private void updateDownloadProgress(int max, int progress) {
        if (progressDialog2 != null) {
            if (progressDialog2.isShowing()) {
                if (progressDialog2.getCustomView() != null) {
                    final ProgressBar progressBar =
                            (ProgressBar) progressDialog2.getCustomView().findViewById(R.id.progress_bar);

                    progressBar.setIndeterminate(false);
                    progressBar.setMax(max);
                    progressBar.setProgress(progress);
                }
            }
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog2 != null) {
            if (progressDialog2.isShowing()) {
                progressDialog2.dismiss();

            }
        }
    }

    private void downloadAudio() {
        // Saves the file to the audio folder as the news id plus the audio URL's extension. On
        // completion, the article is stored with that local path and the download counts toward
        // the podcast limit for non-pro users. On cancel or error, the partial file is deleted and
        // the download button is offered again.
        DownloadRequest request = PRDownloader.download(news.getAudioUrl(), FileUtils.getAudioPath(),
                news.getNewId() + "." + FileUtils.getFileExtension(news.getAudioUrl())).build();
        request.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                if (news == null) {
                    return;
                }
                FileUtils.deleteFile(FileUtils.getAudioPath() + "/" + news.getNewId() + "."
                        + FileUtils.getFileExtension(news.getAudioUrl()));
                if (downloadButton != null) {
                    downloadButton.setVisibility(View.VISIBLE);
                }
            }
        });
        request.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                updateDownloadProgress((int) progress.totalBytes, (int) progress.currentBytes);
            }
        });
        audioDownloadId = request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                if (!App.isPro()) {
                    AppPreferences.getInstance().incrementDownloadPodcastNum();
                }
                DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                    @Override
                    public long runInBackground(SQLiteDatabase db) {
                        if (news != null) {
                            news.setAudioOfflineUrl(FileUtils.getAudioPath() + "/" + news.getNewId() + "."
                                    + FileUtils.getFileExtension(news.getAudioUrl()));
                            new NewsDao(db).insertNews(news);
                        }
                        return 0;
                    }

                    @Override
                    public long onResult(long value) {
                        dismissProgressDialog();
                        if (downloadButton != null) {
                            downloadButton.setVisibility(View.GONE);
                        }
                        if (WidgetHolder.getInstance() != null) {
                            WidgetHolder.getInstance().showWidget();
                        }
                        Toasty.success(getApplicationContext(), R.string.dl_success, Toast.LENGTH_SHORT, true).show();
                        return 0;
                    }
                });
            }

            @Override
            public void onError(Error error) {
                FileUtils.deleteFile(FileUtils.getAudioPath() + "/" + news.getNewId() + "."
                        + FileUtils.getFileExtension(news.getAudioUrl()));
                Logs.log("AnnaB", "downloadAudio onError :" + error.toString());
                dismissProgressDialog();
                if (downloadButton != null) {
                    downloadButton.setVisibility(View.VISIBLE);
                }
                Toasty.error(getApplicationContext(), R.string.dl_fail, Toast.LENGTH_SHORT, true).show();
            }
        });
    }

    final void downloadNews() {
        // Downloads are pro-only. The thumbnail is fetched first, into the same folder under the
        // news id. For podcasts, downloadAudio then runs; text articles are stored at once with an
        // empty offline audio path. A failed thumbnail does not stop the download: the remote
        // thumbnail URL is kept as the offline one.
        if (!App.isPro()) {
            DialogHelper.showProRequiredDialog(this, R.string.mag_update_pro_download, "download_news_podcast");
            return;
        }
        if (news == null) {
            return;
        }
        EventTracker.logEvent(news.isAudioNews() ? "podcast_download" : "news_download");
        // The button is hidden while the download runs, and shown again only on cancel or an audio
        // error.
        downloadButton.setVisibility(View.GONE);
        DownloadRequest request = PRDownloader.download(news.getThumb(), FileUtils.getAudioPath(),
                news.getNewId() + "." + FileUtils.getFileExtension(news.getThumb())).build();
        request.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                if (news == null) {
                    return;
                }
                FileUtils.deleteFile(FileUtils.getAudioPath() + "/" + news.getNewId() + "."
                        + FileUtils.getFileExtension(news.getThumb()));
                if (downloadButton != null) {
                    downloadButton.setVisibility(View.VISIBLE);
                }
            }
        });
        thumbDownloadId = request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                news.setThumbOffline(FileUtils.getAudioPath() + "/" + news.getNewId() + "."
                        + FileUtils.getFileExtension(news.getThumb()));
                if (news.isAudioNews()) {
                    downloadAudio();
                } else {
                    DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                        @Override
                        public long runInBackground(SQLiteDatabase db) {
                            if (news != null) {
                                news.setAudioOfflineUrl("");
                                new NewsDao(db).insertNews(news);
                            }
                            return 0;
                        }

                        @Override
                        public long onResult(long value) {
                            dismissProgressDialog();
                            if (downloadButton != null) {
                                downloadButton.setVisibility(View.GONE);
                            }
                            if (WidgetHolder.getInstance() != null) {
                                WidgetHolder.getInstance().showWidget();
                            }
                            Toasty.success(getApplicationContext(), R.string.dl_success, Toast.LENGTH_SHORT, true).show();
                            return 0;
                        }
                    });
                }
            }

            @Override
            public void onError(Error error) {
                Logs.log("AnnaB", "download Pic onError :" + error.toString());
                news.setThumbOffline(news.getThumb());
                if (news.isAudioNews()) {
                    // For podcasts, a partly written thumbnail is deleted before the audio
                    // download continues.
                    FileUtils.deleteFile(FileUtils.getAudioPath() + "/" + news.getNewId() + "."
                            + FileUtils.getFileExtension(news.getThumb()));
                    downloadAudio();
                } else {
                    DatabaseManager.getInstance().executeAsync(new DatabaseManager.DbAsyncWork() {
                        @Override
                        public long runInBackground(SQLiteDatabase db) {
                            if (news != null) {
                                news.setAudioOfflineUrl("");
                                new NewsDao(db).insertNews(news);
                            }
                            return 0;
                        }

                        @Override
                        public long onResult(long value) {
                            dismissProgressDialog();
                            if (downloadButton != null) {
                                downloadButton.setVisibility(View.GONE);
                            }
                            Toasty.success(getApplicationContext(), R.string.dl_success, Toast.LENGTH_SHORT, true).show();
                            return 0;
                        }
                    });
                }
            }
        });
        // Cancelling the dialog cancels both downloads by their stored ids, whichever of them has
        // started.
        showDownloadDialog(this, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                PRDownloader.cancel(thumbDownloadId);
                PRDownloader.cancel(audioDownloadId);
            }
        });
    }


    // region GET Highlight
    private void showHighlightSheet() {
        // Does nothing when there are no highlight standards. The sheet's selection updates
        // selectedHighlight and sets the presenter language, or an empty language when none is
        // chosen. Any older fragment with the same tag is removed first, so two sheets are never
        // stacked.
        if (highlightInfos == null || highlightInfos.size() == 0) {
            return;
        }
        AppPreferences.getInstance().setAskHighlight(false);
        if (highlightSheet == null) {
            highlightSheet = HighlightSettingsSheet.newInstance(highlightInfos, false);
            highlightSheet.setListener(new HighlightSettingsSheet.HighlightListener() {
                @Override
                public void onHighlightSelected(HighlightInfo info) {
                    selectedHighlight = info;
                    if (info != null) {
                        presenter7.setLanguage(info.getStandardUniqueName());
                    } else {
                        presenter7.setLanguage("");
                    }
                }

                @Override
                public void onClose() {
                }
            });
        }
        if (!highlightSheet.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment prev = fragmentManager.findFragmentByTag("bottomSheetHighlightFragment");
            if (fragmentManager != null && prev != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(prev);
                ft.commit();
            }
            highlightSheet.show(fragmentManager, "bottomSheetHighlightFragment");
        }
    }

    private void showHighlightWords(List<HighlightWord> wordList) {
        // An empty list or a missing standard opens nothing. The dialog stays open until OK,
        // because auto-dismiss is off, and HighlightChoiceListener handles each word tap.
        if (wordList.size() == 0 || selectedHighlight == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(selectedHighlight.getStandardDisplayName());
        builder.items(wordList);

        builder.cancelable(false);

        builder.alwaysCallSingleChoiceCallback();
        builder.autoDismiss(false);

        builder.positiveText(R.string.ok);
        builder.itemsCallback(new HighlightChoiceListener(this, wordList));

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });

        MaterialDialog dialog = builder.build();
        dialog.show();
    }
    // endregion

    private void showLanguagePicker() {
        // Preselects the current primary language, falling back to the first entry when its code
        // isn't in the list. The code and name lists are read by the same position, so they must
        // stay parallel. On editor-choice articles, non-pro users can't pick Vietnamese. Otherwise
        // the choice is saved, the label is updated and the last translation is run again.
        final String lang = AppPreferences.getInstance().getPrimaryLanguage();
        final List<String> languageCodes = LanguageRepository.getInstance(getApplicationContext()).getLanguageCodes();
        final List<String> languageNames = LanguageRepository.getInstance(getApplicationContext()).getLanguageNames();

        int lastItem = languageCodes.indexOf(lang);

        if (lastItem == -1) {
            lastItem = 0;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.select_your_language);
        builder.items(languageNames);

        builder.alwaysCallSingleChoiceCallback();
        builder.itemsCallbackSingleChoice(lastItem, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence selectItem) {
                if (news.getEditorNews() && !App.isPro() && "vi".equals(languageCodes.get(position))) {
                    DialogHelper.showProForEditorChoice(NewsDetailWebviewActivity.this);
                    return false;
                }
                AppPreferences.getInstance().setPrimaryLanguage(languageCodes.get(position));
                languageView.setText(languageNames.get(position));
                showTranslationResult(selectedTranslation);
                return false;
            }
        });

        builder.show();
    }

    private void showSettingsSheet() {
        if (news == null) return;

        // Showing the sheet can throw IllegalStateException after the activity state is saved.
        // That case is ignored, so no sheet appears.
        try {
            NewsSettingsSheet newsSettingsSheet = NewsSettingsSheet.newInstance(news.isAudioNews());
            newsSettingsSheet.show(getSupportFragmentManager(), "bottomSheetSettingFragment");
        } catch (IllegalStateException ignored) {

        }
    }

    final void showVoicePrompt(final View.OnClickListener okListener) {
        // Shown at most once: the flag is stored as soon as the notice opens, not when OK is
        // pressed. okListener runs only if the user confirms.
        if (AppPreferences.getInstance().isShowNoticeVoice()) {
            return;
        }
        final String content = AppPreferences.getInstance().isVietnamese() ? getString(R.string.msg_voice_vn) : getString(R.string.msg_voice);
        DialogHelper.showNoticeDialog(this, content, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                okListener.onClick(v);
            }
        });
        AppPreferences.getInstance().markShowNoticeVoice();
    }

    /**
     * Speaks the given text, or each of the given sections when they are present.
     *
     * @param sourceText The text to speak when there are no sections
     * @param text       Unused
     */
    final void speakSections(final String sourceText, final String text, final List<TextSection> textSections) {

        // Everything runs through runOnUiThread, so callers may use any thread. For example, with
        // a free limit of 5, a count of 5 and a loaded ad, the page's playing state is cleared and
        // the ad dialog opens. With no ad loaded, speech goes ahead and the count becomes 6.
        // Unlimited users are never counted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                int overLimitedSpeechTime = RemoteConfigManager.getInstance().getFreeTextToSpeechNum();
                if (AppPreferences.getInstance().getSpeechNum() >= overLimitedSpeechTime &&
                        !App.isUnlimited() && rewardedAd != null) {
                    if (webView != null) {
                        webView.loadUrl(String.format(WebScripts.RESET_PLAYING_STYLE, nightMode, "#979797"));
                        webView.loadUrl(String.format(WebScripts.SET_PAUSED, "false"));
                    }

                    showWatchAdDialog(overLimitedSpeechTime, PendingAction.SPEECH, false);
                    return;
                }

                if (!App.isUnlimited()) {
                    AppPreferences.getInstance().incrementSpeechNum();
                }

                if (textSections == null) {
                    TtsManager.getInstance().speakUs(sourceText);
                } else {
                    // Each section is queued with its own section id, so the utterance callbacks
                    // can reset the page once each one finishes.
                    for (TextSection textSection : textSections) {
                        TtsManager.getInstance().speakUsWithId(textSection.getText(), textSection.getSectionId());
                    }
                }
                if (voiceButton != null) {
                    voiceButton.setImageResource(R.drawable.ic_mute_svg);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Leaving by back marks the player for release in onDestroy. When a back
                // interstitial is loaded for a non-pro user, the ad or pro dialog handles leaving.
                // Otherwise the screen finishes at once.
                if (audioPlayerView != null) {
                    releaseAudioOnDestroy = true;
                }
                // Do back pressed
                if (backInterstitialAd != null && !App.isPro()) {
                    DialogHelper.showAdOrProDialog(this, backInterstitialAd, true);
                } else {
                    if (backInterstitialAd != null && !App.isPro()) {
                        if (MainActivity.sessionAdCounter > 0)
                            MainActivity.sessionAdCounter--;
                    }
                    finish();
                }
                break;
            case R.id.btn_more:
                showSettingsSheet();

                break;
            case R.id.bookmark:
                if (news == null) {
                    return;
                }
                // Bookmarks need a signed-in user. Otherwise a toast explains why, and the sign-in
                // flow starts with RC_LOGIN.
                if (!AuthHelper.isSignedIn()) {
                    Toasty.warning(this, R.string.sign_in_to_save_bookmark, Toast.LENGTH_LONG, true).show();

                    Intent intent = AuthHelper.buildSignInIntent();
                    startActivityForResult(intent, RC_LOGIN);

                } else {
                    presenter7.loadHighlights(news.getNewId());
                    EventTracker.logEvent(news.isAudioNews() ? "podcast_favorite" : "news_bookmark");
                }

                break;
            case R.id.highlight:
                if (news == null) {
                    return;
                }
                // needsHighlightAd decides between the reward prompt and opening the highlight
                // sheet directly.
                if (needsHighlightAd()) {
                    if (rewardedAd != null) {
                        showWatchAdDialog(RemoteConfigManager.getInstance().getFreeHighlightNum(), PendingAction.HIGH_LIGHT, false);
                    } else {
                        DialogHelper.showRewardAdNotReady(NewsDetailWebviewActivity.this);
                    }
                } else {
                    showHighlightSheet();
                }
                break;
            case R.id.language:
                showLanguagePicker();
                break;
            case R.id.btv_intro:
                // Closing the translation box also clears the page's playing style, so the
                // paragraph stops looking active.
                translationBox.setVisibility(View.GONE);
                if (webView != null)
                    webView.loadUrl(String.format(WebScripts.RESET_PLAYING_STYLE, nightMode, "#979797"));
                EditorChoiceActivity.start(this);
                break;
            case R.id.close:
                translationBox.setVisibility(View.GONE);
                if (webView != null)
                    webView.loadUrl(String.format(WebScripts.RESET_PLAYING_STYLE, nightMode, "#979797"));

                break;
            case R.id.info:
                String content = getString(AppPreferences.getInstance().isVietnamese() ? R.string.drag_to_move : R.string.drag_to_move_not_vietnamese);
                DialogHelper.showCustomNoticeDialog(this, R.string.info, content, R.string.ok, null);
                break;
            case R.id.btn_update_pro:
                EventTracker.logEvent("songngu_upgrade_pro");
                startActivity(new Intent(this, PurchaseActivity.class));
                break;
        }
    }

    private void toggleNightMode() {
        // Saves the new mode, applies it app-wide, announces it on EventBus and recreates the
        // activity so the layouts and injected styles are rebuilt. releaseAudioOnDestroy stays
        // false, so the recreation doesn't release the player.
        nightMode = !nightMode;
        AppPreferences.getInstance().setNightMode(nightMode);
        App.getInstance().applyNightMode();
        EventBus.getDefault().post(new NightModeEvent());
        recreate();
    }

    @Override
    public void onActionModeStarted(final ActionMode mode) {
        // Adds phrases_menu to the text-selection bar, pins Search as an always-visible action and
        // hides copy. Search closes the bar and asks the page to search the current selection.
        Menu menu = mode.getMenu();
        mode.getMenuInflater().inflate(R.menu.phrases_menu, menu);
        actionModeSearch = false;
        mode.getMenu().findItem(R.id.search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mode.finish();
                actionModeSearch = false;
                if (webView != null) {
                    webView.loadUrl(WebScripts.SEARCH_SELECTION);
                }
                return true;
            }
        });
        mode.getMenu().findItem(R.id.search).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mode.getMenu().findItem(R.id.copy).setVisible(false);
        super.onActionModeStarted(mode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both results count only with RESULT_OK. A cancelled sign-in changes nothing.
        if (requestCode == RC_LOGIN && resultCode == RESULT_OK) {
            Toasty.success(this, R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
        }

        if (requestCode == RC_LOGIN_FOR_DICTIONARY && resultCode == RESULT_OK) {
            refreshDictionaryFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open dictionary panel and stays on the screen. Otherwise it
        // follows the same ad-or-leave path as the toolbar back button.
        if (slidingLayout != null && slidingLayout.getSlideOffset() > 0) {
            slidingLayout.collapsePanel();
            return;
        }
        if (audioPlayerView != null) {
            releaseAudioOnDestroy = true;
        }
        if (backInterstitialAd != null && !App.isPro()) {
            DialogHelper.showAdOrProDialog(this, backInterstitialAd, true);
        } else {
            if (backInterstitialAd != null && !App.isPro()) {
                if (MainActivity.sessionAdCounter > 0)
                    MainActivity.sessionAdCounter--;
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Stops TTS first. The player is released, with its speed saved, only for back exits.
        // After super, the downloads are cancelled, the dialogs dismissed, the presenter destroyed
        // and the WebView torn down with its clients removed before destroy, so no page callback
        // reaches this activity. Fields are then nulled, which the null checks in late async
        // callbacks rely on. EventBus is unregistered last.
        TtsManager.getInstance().stop();

        if (releaseAudioOnDestroy && audioPlayerView != null) {
            stopAudio();
            AppPreferences.getInstance().setSpeedAudio(audioPlayerView.getSpeed());
            audioPlayerView.release();
            audioPlayerView = null;
        }

        super.onDestroy();

        PRDownloader.cancel(thumbDownloadId);
        PRDownloader.cancel(audioDownloadId);

        if (progressDialog2 != null) {
            if (progressDialog2.isShowing()) {
                progressDialog2.dismiss();
            }
            progressDialog2 = null;
        }

        DialogHelper.clearDialogs();

        if (presenter7 != null) {
            presenter7.destroy();
            presenter7 = null;
        }

        if (slidingLayout != null) {
            slidingLayout.removeAllViews();
        }
        slidingLayout = null;

        if (headerSlider != null) {
            headerSlider.reset();
        }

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
        headerSlider = null;
        pendingAction = null;
        newsId = null;
        news = null;
        highlightInfos = null;
        translationBox = null;
        translationView = null;
        languageView = null;
        tipView = null;
        interstitialAd = null;
        backInterstitialAd = null;
        rewardedAd = null;
        selectedHighlight = null;
        getHighlightMenu = null;
        configValues = null;
        voiceButton = null;
        downloadButton = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only newsId is updated. The page isn't reloaded, and news keeps the current article.
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey(EXTRA_NEWS_ID)) {
            newsId = bundle.getString(EXTRA_NEWS_ID);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        isResumed = false;
        // Stops the player unless the activity is finishing, in which case onDestroy handles it.
        // If speech is running, it is stopped and the page and voice icon are reset, so nothing
        // reads aloud in the background.
        if (audioPlayerView != null && !isFinishing()) {
            audioPlayerView.stop();
        }
        if (TtsManager.getInstance().isSpeaking()) {
            TtsManager.getInstance().stop();
            if (webView != null) {
                webView.loadUrl(String.format(WebScripts.SET_PAUSED, "false"));
                webView.loadUrl(String.format(WebScripts.RESET_PLAYING_STYLE, nightMode, "#979797"));
            }
            if (voiceButton != null) {
                voiceButton.setImageResource(R.drawable.ic_speaker_svg);
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Set here rather than in onResume, so header translations are shown only once resume has
        // fully finished.
        isResumed = true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions lets it call onPermissionsGranted or
        // onPermissionsDenied, and re-run methods annotated with @AfterPermissionGranted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tries to load a rewarded ad on each resume, because the last one may have been used
        // while the screen was away. The language label is also refreshed from preferences.
        initRewardAds();
        String lang = AppPreferences.getInstance().getPrimaryLanguage();
        String languageName = (String) LanguageRepository.getInstance(getApplicationContext()).getLanguageMap().get(lang);
        languageView.setText(languageName);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the article id rather than the article object. The offline flag is taken from the
        // current article, so a restore reloads a saved article from the database and other
        // articles from the network.
        outState.putString(EXTRA_NEWS_ID, newsId);
        outState.putString(EXTRA_SEARCHING_WORD, searchingWord);

        boolean offlineNews = news != null ? news.getOffline() : false;
        outState.putBoolean(EXTRA_OFFLINE_NEWS, offlineNews);

        outState.putBoolean(EXTRA_NIGHT_MODE, nightMode);
        outState.putInt(EXTRA_FREE_HIGHLIGHT, freeHighlights);
        outState.putParcelableArrayList(EXTRA_HIGHLIGHT_INFOS, highlightInfos);

    }

    @Subscribe
    public void onTranslationEvent(TranslationEvent event) {
        int overLimitedTrans = RemoteConfigManager.getInstance().getFreeTranslateNum();
        if (AppPreferences.getInstance().getTranslateNum() >= overLimitedTrans && !App.isUnlimited() && rewardedAd != null) {
            if (webView != null)
                webView.loadUrl(String.format(WebScripts.RESET_PLAYING_STYLE, nightMode, "#979797"));
            showWatchAdDialog(overLimitedTrans, PendingAction.TRANSLATE, false);
            return;
        }

        if (!App.isUnlimited()) {
            AppPreferences.getInstance().incrementTranslateNum();
        }

        showTranslationResult(event);
    }

    @Override
    public void onTtsToggled(boolean enabled) {
        // Speaker icons return only when TTS is enabled, the engine is ready and showNews did not
        // fall back. Any other combination hides them.
        if (enabled && TtsManager.getInstance().isReady() && !ttsFallback) {
            if (voiceButton != null) {
                voiceButton.setVisibility(View.VISIBLE);
            }
            if (webView != null) {
                webView.loadUrl(WebScripts.SHOW_SPEAKERS);
            }
        } else {
            hideSpeakerIcons();
        }
    }

    private void showTranslationResult(TranslationEvent event) {
        // Does nothing for a null event. When the event carries an editor translation and the user
        // is Vietnamese, it is shown directly under a fixed label. Otherwise the intro link is
        // shown to Vietnamese users, and the presenter translates the text, with the result
        // arriving through showTranslation. The dictionary panel is collapsed afterwards.
        if (event == null) {
            return;
        }
        selectedTranslation = event;
        String translateText = event.text;
        String tip = event.translation;
        if (translationView != null) {
            translationView.setText(R.string.loading);
        }

        if (!TextUtils.isEmpty(tip) && AppPreferences.getInstance().isVietnamese()) {
            if (AppPreferences.getInstance().isVietnamese()) {
                introView.setVisibility(View.GONE);
                googleIntroView.setVisibility(View.VISIBLE);
                googleIntroView.setText("Biên tập viên dịch");
            } else {
                introView.setVisibility(View.GONE);
                googleIntroView.setVisibility(View.VISIBLE);
            }
            if (translationView != null)
                translationView.setText(tip);
        } else {
            if (AppPreferences.getInstance().isVietnamese()) {
                introView.setPaintFlags(introView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                introView.setVisibility(View.VISIBLE);
            }
            googleIntroView.setVisibility(View.VISIBLE);
            if (presenter7 != null) {
                presenter7.translate(translateText);
            }
        }
        if (translationBox != null) {
            translationBox.setVisibility(View.VISIBLE);
        }

        collapsePanel();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial can only be undone in system settings, so the app settings dialog is
        // offered. Ordinary denials are ignored.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onFontSizeChanged(int size) {
        // The new size is applied to the loaded page at once. New pages read the font size
        // preference in onProgressChanged.
        if (webView != null) {
            webView.loadUrl(String.format(WebScripts.SET_FONT_SIZE, size));
        }
        AppSettings.getInstance().setDefaultTab(size);
    }

    @Override
    public void onNightModeChanged() {
        toggleNightMode();
    }

    @Override
    public void onSpeedChanged(float speed) {
        // Changes only the text-to-speech rate. The podcast player's speed is saved separately in
        // onDestroy.
        TtsManager.getInstance().setRate(speed);
    }
}
