/*
 * Screen that shows one writing status as HTML in a WebView and turns page events into dictionary
 * lookups, translations and speech. The detail either arrives parcelled in the launch intent or is
 * fetched by the presenter into onDataLoaded; showStatusDetail loads the HTML, and
 * onProgressChanged then injects colour, font, speaker and search-word scripts. Page events come
 * back through the SelectionSupport listener and the HighlightWordsBridge, and section taps travel
 * as a TranslationEvent over EventBus to onTranslationEvent. Speech, translation, phrase search
 * and highlighting count uses against remote-config limits. Past a limit, and when a rewarded ad
 * is loaded, showRewardAdFor offers the ad, and its reward callback resets the matching counter.
 */
package com.evvotec.englisheveryday.features.writer;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app4english.learnenglishwithnews.R;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.AppSettings;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseActivity;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.analytics.LanguageRepository;
import com.evvotec.englisheveryday.entities.HighlightInfo;
import com.evvotec.englisheveryday.entities.HighlightWord;
import com.evvotec.englisheveryday.entities.LogoutDeviceInfo;
import com.evvotec.englisheveryday.entities.TextSection;
import com.evvotec.englisheveryday.entities.writer.StatusDetail;
import com.evvotec.englisheveryday.events.NightModeEvent;
import com.evvotec.englisheveryday.events.TranslationEvent;
import com.evvotec.englisheveryday.features.dictionary.WordLookupFragment;
import com.evvotec.englisheveryday.features.editorchoice.EditorChoiceActivity;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.main.TtsManager;
import com.evvotec.englisheveryday.features.main.WidgetHolder;
import com.evvotec.englisheveryday.features.newsdetail.HighlightSettingsSheet;
import com.evvotec.englisheveryday.features.newsdetail.NewsSettingsSheet;
import com.evvotec.englisheveryday.features.purchase.PurchaseActivity;
import com.evvotec.englisheveryday.features.website.TranslateBrowserActivity;
import com.evvotec.englisheveryday.features.writer.request.HighlightRequest;
import com.evvotec.englisheveryday.selection.SelectionSupport;
import com.evvotec.englisheveryday.selection.WebScripts;
import com.evvotec.englisheveryday.utils.common.AdsHelper;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.utils.common.NativeUtils;
import com.evvotec.englisheveryday.view.DragTouchListener;
import com.evvotec.englisheveryday.view.slidinguppanel.SlidingUpPanelLayout;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.HeaderSlideDictView;
import com.evvotec.englisheveryday.widgets.NativeAdsView;
import com.evvotec.englisheveryday.widgets.NativeAdsViewSmall;
import com.evvotec.englisheveryday.widgets.NestedScrollViewTrackingState;
import com.evvotec.englisheveryday.widgets.WebWiewScrollHide.ObservableWebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ReadStatusDetailActivity extends RefreshBaseActivity<HighlightRequest> implements
        View.OnClickListener, EasyPermissions.PermissionCallbacks, WriterView, NewsSettingsSheet.SettingsListener {

    /**
     * Built in createPresenter and returned to the base class as its presenter. It is used
     * directly for notes, paragraph translation, highlight language and status reloads, and
     * onDestroy destroys it and sets it to null; showTranslation(TranslationEvent) checks for null
     * before use.
     */
    private WriterPresenter2 writerPresenter;

    /**
     * Sliding dictionary header that showSearchResult feeds with a word and its paragraph. It is
     * only assigned near the end of onCreate, so lookups that arrive earlier are dropped by the
     * null check in showSearchResult.
     */
    private HeaderSlideDictView headerSlider;

    /**
     * Identifier of the status to load. It is read from the intent or from saved state and written
     * back in onSaveInstanceState; createPresenter replaces it with the short writing id whenever
     * statusDetail is already known.
     */
    private String statusId;

    /**
     * Loaded detail. It comes from the launch intent, in which case onCreate renders it without
     * starting the presenter, or from onDataLoaded. It is not saved across recreation, and while
     * it is null the bookmark, highlight and settings handlers return early.
     */
    private StatusDetail statusDetail;

    /**
     * Leads to EditorChoiceActivity. It is shown, underlined, only for the Vietnamese locale when
     * no editor translation exists.
     */
    private TextView introButton;
    /**
     * Made visible on both translation paths in showTranslation(TranslationEvent); it only gets a
     * fixed label text when an editor translation is shown.
     */
    private TextView googleIntroView;
    /**
     * Body of the translation box. It shows the loading text, the translation, or an error message
     * passed to showError3, and scrolls through a ScrollingMovementMethod.
     */
    private TextView translationView;

    /**
     * Only ever set from saved state. When true, onCreate neither renders a detail nor starts the
     * presenter.
     */
    private boolean offlineNews;

    /**
     * Word to mark and scroll to once the page loads. getStringExtra can return null here, which
     * the TextUtils.isEmpty check in onProgressChanged treats the same as empty.
     */
    private String searchingWord = "";

    /**
     * Regular interstitial that loadInterstitialAds loads on each create for users who are not
     * ad-free; onWriterInfoChanged shows it if the load has finished.
     */
    private InterstitialAd interstitialAd;

    /**
     * When true, onPhrasesSelected copies the phrase to the clipboard instead of looking it up.
     * onActionModeStarted and the search menu item both set it to false.
     */
    private boolean copyMode = false;

    /**
     * Read from preferences in onCreate. It chooses the colour and image arguments for the
     * injected scripts and is passed as the first argument of every section-colour reset script.
     */
    private boolean nightMode = false;

    /**
     * Draggable box that holds translations and errors. Translations and errors make it visible;
     * the close and intro buttons hide it.
     */
    private View translationBox;

    /**
     * Tip banner that walks through three tips in a fixed order: the word-tap guideline, then the
     * long-press tip, then the TTS tip. Each tip is marked closed in preferences when the banner
     * is tapped.
     */
    private TextView tipView;

    /**
     * Last translation event that was shown. It is kept so that picking another language in
     * showLanguagePicker can run the same translation again.
     */
    private TranslationEvent currentTranslation;

    /**
     * Second interstitial, loaded only when the session ad counter appears in interstitialKeys.
     * While it is set and ads are on, both back paths show it through DialogHelper instead of
     * leaving directly.
     */
    private InterstitialAd backInterstitialAd;

    /**
     * Shows the display name of the primary language. It is refreshed in onResume and after a pick
     * in showLanguagePicker.
     */
    private TextView languageView;

    /**
     * The single rewarded ad. onResume loads one when none is held, and dismissing it clears the
     * field and loads the next one. Every metered path checks it before offering a reward dialog.
     */
    private RewardedAd rewardedAd;
    /**
     * Highlight standards listed in the highlight sheet. Only the first loaded detail fills the
     * list, later reloads keep it, and it survives recreation through saved state.
     */
    private ArrayList<HighlightInfo> highlightInfos;
    /**
     * Created on the first showHighlightSheet call and reused after that, so its listener is
     * attached once.
     */
    private HighlightSettingsSheet highlightSheet;
    /**
     * Floating menu that is hidden before each HTML load and shown again only when a highlight
     * standard is selected.
     */
    private FloatingActionMenu highlightMenu;
    /**
     * Chosen highlight standard. Its unique name goes to the presenter, and "" means none. When
     * auto-highlight is on, onCreate reads the initial value from preferences before the presenter
     * is created.
     */
    private HighlightInfo selectedHighlight;

    /**
     * False from onPause until onPostResume. showSearchResult ignores lookups during that window.
     */
    private boolean resumed = true;

    /**
     * Free highlight uses left. The server detail or saved state sets it, and a rewarded highlight
     * ad sets it to the remote-config allowance. While it is above zero, canWatchHighlightAd
     * returns false and the highlight sheet opens directly.
     */
    private int freeHighlights = 0;
    /**
     * Remote list split on commas, for example "3,6" becomes {"3","6"}. The entries are not
     * trimmed, so "3, 6" yields " 6", which never matches the counter's string.
     */
    private String[] interstitialKeys;
    /**
     * Speaker toggle. Its icon switches to the mute drawable while speaking and back to the
     * speaker drawable when speech stops, ends or fails.
     */
    private ImageView voiceButton;
    private ImageView downloadButton;
    /**
     * Top native ad. Its height is added to the scroll target when jumping to the highlighted
     * search word, because the ad sits above the WebView inside the same scroll view.
     */
    private NativeAdsViewSmall topAdsView;
    private NestedScrollViewTrackingState scrollView;
    /**
     * Set by the touch and scroll listeners and read by onSelectionChanged, which ignores
     * selections while it is true. The scroll listener sets it for any non-zero scroll position,
     * so away from the top it stays true until a non-move touch clears it.
     */
    private boolean isScrolling = false;
    /**
     * Set to null in onDestroy, which is why the UI-thread callbacks check it before running
     * scripts.
     */
    private ObservableWebView webView;
    /**
     * True when the TTS engine was not ready at render time. Speaker taps and full-text reading
     * then show the TTS error instead of speaking, and onTtsToggled keeps the speaker hidden.
     */
    private boolean ttsNotReady = false;
    /**
     * Action that the rewarded ad being shown will unlock. It is stored before the ad is shown so
     * that the reward callback can switch on it.
     */
    private ReadAction pendingAction;
    /**
     * Bottom native ad. It is populated as INVISIBLE, which keeps its layout space, and
     * onPageFinished makes it visible.
     */
    private NativeAdsView bottomAdsView;
    private SlidingUpPanelLayout slidingLayout;

    /**
     * Presenter callback. A logout response carrying device info shows the logout dialog and
     * stops. Otherwise the method stores the detail, the highlight list on the first load and the
     * free highlight count, then renders.
     */
    @Override
    public void onDataLoaded(HighlightRequest data) {
        super.onDataLoaded(data);
        statusDetail = data.getResult2().getData();
        LogoutDeviceInfo logoutDeviceInfo = data.getResult2().getLogoutDeviceInfo();
        if (data.getResult2().isLogout() && logoutDeviceInfo != null && logoutDeviceInfo.getLoggedInDevices() != null) {
            DialogHelper.showLogoutDialog(this, logoutDeviceInfo.getLoggedInDevices(), logoutDeviceInfo.getMaxConcurrentLoginDeviceNumber(), false);
            return;
        }
        if (this.statusDetail == null) {
            return;
        }
        // Only fills highlightInfos when nothing is held yet, so a list restored from saved state
        // or an earlier load is kept across reloads.
        if (highlightInfos == null) {
            this.highlightInfos = this.statusDetail.getHighlightStandards();
        }
        // Overwritten on every load, so the server count replaces any value restored from saved
        // state or granted by a reward.
        this.freeHighlights = statusDetail.getFreeTimesHightlight();
        showStatusDetail(this.statusDetail);
    }

    /**
     * Sets up the speaker UI and tips according to whether the TTS engine is ready, installs the
     * utterance listener, then loads the HTML. The styling scripts are not run here;
     * onProgressChanged injects them as the page loads.
     */
    private void showStatusDetail(StatusDetail status) {
        // The presenter result can arrive after the screen has started finishing or after
        // onDestroy has cleared webView, so rendering stops in those cases.
        if (this.webView == null || isFinishing()) {
            return;
        }
        // isDestroyed only exists from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        }
        if (TtsManager.getInstance().isReady()) {
            // The TTS tip only shows once the guideline and long-press tips are both closed and it
            // has not been closed itself, matching the order in which the tip's click handler
            // dismisses them.
            if (AppPreferences.getInstance().isNewsGuidelineShown()
                    && AppPreferences.getInstance().isClosedTipLongPressWord()
                    && !AppPreferences.getInstance().isTtsTipClosed()) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(R.string.msg_tip_tts);
            }
            if (AppPreferences.getInstance().isShowSpeaker()) {
                voiceButton.setVisibility(View.VISIBLE);
            } else {
                voiceButton.setVisibility(View.GONE);
            }
            ttsNotReady = false;
            // One-time tooltip on the download button, shown in both the ready and not-ready
            // branches. It is marked shown right away, so it appears at most once across sessions.
            if (!AppPreferences.getInstance().isTooltipDownload() && downloadButton.getVisibility() == View.VISIBLE) {
                DialogHelper.showTooltip(this, findViewById(R.id.download), R.string.tooltip_highlight, it.sephiroth.android.library.tooltip.Tooltip.Gravity.BOTTOM);
                AppPreferences.getInstance().markTooltipDownload();
            }
            // TTS progress callbacks are not guaranteed to arrive on the main thread, so each one
            // posts its view changes through runOnUiThread. onDone and onError both reset section
            // colours and restore the speaker icon.
            TtsManager.getInstance().setUtteranceListener(
                    new UtteranceProgressListener() {
                        @Override
                        public void onStart(String s) {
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
                        public void onDone(String s) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (webView != null) {
                                        webView.loadUrl(String.format(WebScripts.resetSectionColorsScript, nightMode, "#979797"));
                                        if (voiceButton != null) {
                                            voiceButton.setImageResource(R.drawable.ic_speaker_svg);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String s) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (webView != null) {
                                        webView.loadUrl(String.format(WebScripts.resetSectionColorsScript, nightMode, "#979797"));
                                        if (voiceButton != null) {
                                            voiceButton.setImageResource(R.drawable.ic_speaker_svg);
                                        }
                                    }
                                }
                            });
                        }
                    }
            );
        } else {
            voiceButton.setVisibility(View.GONE);
            ttsNotReady = true;
            if (!AppPreferences.getInstance().isTooltipDownload() && downloadButton.getVisibility() == View.VISIBLE) {
                DialogHelper.showTooltip(this, findViewById(R.id.download), R.string.tooltip_highlight, it.sephiroth.android.library.tooltip.Tooltip.Gravity.BOTTOM);
                AppPreferences.getInstance().markTooltipDownload();
            }
            hideSpeakerButton();
        }
        // While speech is playing, the button stops it and resets the page. Otherwise it asks the
        // page for the text of every section, which arrives later in onAllTextInSections.
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TtsManager.getInstance().isSpeaking()) {
                    TtsManager.getInstance().stop();
                    if (voiceButton != null) {
                        voiceButton.setImageResource(R.drawable.ic_speaker_svg);
                    }
                    if (webView == null)
                        return;
                    webView.loadUrl(String.format(WebScripts.resetSpeakerMuteImageScript, "false"));
                    webView.loadUrl(String.format(WebScripts.resetSectionColorsScript, nightMode, "#979797"));
                } else {
                    if (webView == null)
                        return;
                    webView.loadUrl(WebScripts.getAllTextInSectionsScript);
                }
            }
        });
        // Hidden before every load so a previous highlight state does not linger, then shown again
        // below only when a standard is selected.
        highlightMenu.setVisibility(View.GONE);
        // Loading with BASE_URL as the base makes relative script paths resolve under BASE_URL,
        // which is what lets shouldInterceptRequest catch the js/ requests.
        webView.loadDataWithBaseURL(AppConfig.BASE_URL, status.getContent(), "text/html", "UTF-8", "");
        if (selectedHighlight != null) {
            highlightMenu.setVisibility(View.VISIBLE);
            if (!AppPreferences.getInstance().isTooltipListHighlight()) {
                DialogHelper.showTooltip(this, findViewById(R.id.get_highlight), R.string.tooltip_get_list_highlight, it.sephiroth.android.library.tooltip.Tooltip.Gravity.TOP);
                AppPreferences.getInstance().markTooltipListHighlight();
            }
        }
    }

    /**
     * Runs the offline-HTML script with the image set that matches the current theme. Nothing is
     * returned to this method.
     */
    private void saveForOffline() {
        if (nightMode) {
            webView.loadUrl(String.format(WebScripts.getAllHtmlForOfflineScript, WebScripts.embeddedPngImageSix, WebScripts.embeddedPngImageSeven, WebScripts.embeddedPngImageEight, WebScripts.embeddedPngImageNine, WebScripts.embeddedPngImage));
        } else {
            webView.loadUrl(String.format(WebScripts.getAllHtmlForOfflineScript, WebScripts.embeddedPngImageTwo, WebScripts.embeddedPngImageThree, WebScripts.embeddedPngImageFour, WebScripts.embeddedPngImageFive, WebScripts.embeddedPngImage));
        }
    }

    /**
     * Collapses the dictionary panel only when it is at least partly open, that is when the slide
     * offset is above 0.
     */
    private void collapsePanel() {
        if (slidingLayout != null) {
            if (slidingLayout.getSlideOffset() > 0f)
                slidingLayout.collapsePanel();
        }
    }

    /**
     * Hides both the in-page speaker elements, through an inline script, and the native voice
     * button.
     */
    private void hideSpeakerButton() {
        if (webView != null)
            webView.loadUrl("javascript:(function() {var elements = document.querySelectorAll([\".vbn_speaker,.vbn_speaker_repeat\"]);\n" +
                    "        for (i = 0; i < elements.length; i++) {\n" +
                    "            var e = elements[i];\n" +
                    "            e.style.display = \"none\"};" +
                    "        })()");
        if (voiceButton != null) {
            voiceButton.setVisibility(View.GONE);
        }
    }

    private void loadAds() {
        loadInterstitialAds();
    }

    /**
     * Ad-free users load nothing. Otherwise the regular interstitial loads on every create, and
     * the back interstitial loads only for listed counter values. onCreate increments the counter
     * before this runs, so the value checked already counts this screen: with keys {"2","5"}, the
     * fifth detail opened in a session loads it.
     */
    private void loadInterstitialAds() {
        if (!App.isAdFree()) {
            InterstitialAd.load(this, RemoteConfigManager.getInstance().getAdmobFullAdId(),
                    BannerAdManager.getInstance().buildAdRequest(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd loadedAd) {
                            interstitialAd = loadedAd;
                        }
                    });
            if (interstitialKeys != null && Arrays.asList(interstitialKeys)
                    .contains(String.valueOf(MainActivity.sessionAdCounter))) {
                InterstitialAd.load(this, RemoteConfigManager.getInstance().getHardcodedBannerAdId(),
                        BannerAdManager.getInstance().buildAdRequest(), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd loadedAd) {
                                backInterstitialAd = loadedAd;
                            }
                        });
            }
        }
    }

    /**
     * Loads only when no rewarded ad is held. After the ad is dismissed the field is cleared and
     * another load starts, so a fresh ad can be ready for the next metered action.
     */
    private void loadRewardedAd() {
        Logs.log("AnNV", "NewsDetailWebviewActivity initRewardAds");
        if ((!App.isAdFree() && rewardedAd == null)) {
            RewardedAd.load(this, RemoteConfigManager.getInstance().getAdmobRewardAdId(),
                    BannerAdManager.getInstance().buildAdRequest(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd realRewardedAd) {
                            rewardedAd = realRewardedAd;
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
    }

    /**
     * Returns true only when highlighting is not unlocked, no free highlights remain and a
     * rewarded ad is loaded. For example, freeHighlights 0 with a loaded ad gives true, while
     * freeHighlights 2 gives false and the sheet opens directly.
     */
    private boolean canWatchHighlightAd() {
        if (App.isHighlightUnlocked()) {
            return false;
        }
        if (freeHighlights > 0) {
            return false;
        } else {
            if (this.rewardedAd != null && this.rewardedAd.isLoaded()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Reloads the tabs of the word lookup fragment in frame_lookup if that fragment is present.
     * onActivityResult calls it for request 200.
     */
    private void refreshLookupFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_lookup);
        if (f == null) {
            return;
        }
        if (f instanceof WordLookupFragment) {
            WordLookupFragment fr = (WordLookupFragment) f;
            fr.reloadTabs();
        }
    }

    /**
     * Only puts the status id in the intent. Without a parcelled detail, onCreate fetches the
     * detail through presenter.start().
     */
    public static void start(Context context, String statusId) {
        Intent intent = new Intent(context, ReadStatusDetailActivity.class);
        intent.putExtra("extra_status_id", statusId);
        context.startActivity(intent);
    }

    /**
     * The caller owns the returned stream. In shouldInterceptRequest it is handed to a
     * WebResourceResponse for the WebView to read.
     */
    public static InputStream readAsset(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }

    /**
     * Entry point for every lookup: word taps, phrases, the floating translate dialog and the
     * highlight-word list. The paragraph is passed to the header as context. Lookups are dropped
     * while paused or before headerSlider exists.
     */
    final void showSearchResult(final String word, final String paragraph) {
        if (!resumed) return;
        if (headerSlider != null)
            headerSlider.show(word, paragraph);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_status_detail_webview;
    }

    /**
     * Returns false; onCreate itself decides whether to call presenter.start(), based on whether a
     * detail is already available.
     */
    @Override
    protected boolean shouldRefreshOnStart() {
        return false;
    }

    /**
     * Prefers the short writing id of an already known detail over the passed statusId, and passes
     * "" as the highlight id when no standard is selected.
     */
    @Override
    public ModelPresenter<HighlightRequest> createPresenter() {
        if (statusDetail != null) {
            this.statusId = statusDetail.getShortWritingId();
        }
        String highlightId = "";
        if (selectedHighlight != null) {
            highlightId = selectedHighlight.getStandardUniqueName();
        }
        writerPresenter = new WriterPresenter2(this, this, statusId, highlightId);
        return writerPresenter;
    }

    /**
     * An open dictionary panel is collapsed first, and the press goes no further. Next, a loaded
     * back interstitial is shown through the ad-or-pro dialog when ads are on; otherwise the
     * default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (slidingLayout != null && slidingLayout.getSlideOffset() > 0) {
            slidingLayout.collapsePanel();
            return;
        }
        if (backInterstitialAd != null && !App.isAdFree()) {
            DialogHelper.showAdOrProDialog(this, backInterstitialAd, true);
        } else {
            if (backInterstitialAd != null && !App.isAdFree()) {
                if (MainActivity.sessionAdCounter > 0)
                    MainActivity.sessionAdCounter--;
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Hiding the box also resets the section colours that marked the translated paragraph.
            case R.id.close:
                translationBox.setVisibility(View.GONE);
                if (this.webView != null) {
                    this.webView.loadUrl(String.format(WebScripts.resetSectionColorsScript, nightMode, "#979797"));
                }
                break;
            case R.id.btn_more:
                showSettings();
                break;
            // Signed-in users load the note for this writing. Others get a toast and a sign-in
            // screen started with request code 100, which onActivityResult answers with a success
            // toast.
            case R.id.bookmark:
                if (statusDetail == null) return;
                if (AuthHelper.isSignedIn()) {
                    writerPresenter.loadNote(statusDetail.getShortWritingId());
                } else {
                    es.dmoral.toasty.Toasty.info(this, R.string.sign_in_to_save_bookmark, Toast.LENGTH_LONG, true).show();
                    startActivityForResult(AuthHelper.buildSignInIntent(), 100);
                }
                break;
            // Same ad handling as onBackPressed, but without the panel check, and it finishes
            // directly.
            case R.id.back:
                if (backInterstitialAd != null && !App.isAdFree()) {
                    DialogHelper.showAdOrProDialog(this, backInterstitialAd, true);
                } else {
                    if (backInterstitialAd != null && !App.isAdFree()) {
                        if (MainActivity.sessionAdCounter > 0)
                            MainActivity.sessionAdCounter--;
                    }
                    finish();
                }
                break;
            // Drag hint, with the message chosen by whether the locale is Vietnamese.
            case com.facebook.R.id.info:
                DialogHelper.showCustomNoticeDialog(this, R.string.info, getString(AppPreferences.getInstance().isVietnameseLocale() ? R.string.drag_to_move : R.string.drag_to_move_not_vietnamese), R.string.ok, null);
                break;
            // Highlighting needs a loaded detail. With no free uses left and a loaded ad, the
            // reward dialog offers the remote-config number of highlights; the other branches show
            // the ad-not-ready notice or open the sheet.
            case R.id.highlight:
                if (statusDetail == null) return;
                if (canWatchHighlightAd() && rewardedAd != null && rewardedAd.isLoaded()) {
                    showRewardAdFor(RemoteConfigManager.getInstance().getFreeHighlightNum(), ReadAction.HIGH_LIGHT, false);
                } else if (canWatchHighlightAd()) {
                    DialogHelper.showRewardAdNotReady(this);
                } else {
                    showHighlightSheet();
                }
                break;
            // Closes the translation box and resets section colours before opening
            // EditorChoiceActivity.
            case R.id.btv_intro:
                translationBox.setVisibility(View.GONE);
                if (this.webView != null) {
                    this.webView.loadUrl(String.format(WebScripts.resetSectionColorsScript, nightMode, "#979797"));
                }
                EditorChoiceActivity.start(this);
                break;
            case R.id.language:
                showLanguagePicker();
                break;
        }
    }

    /**
     * The speaker only appears when speech is toggled on, the engine is ready now, and it was also
     * ready at render time (ttsNotReady false). Any other combination hides it.
     */
    @Override
    public void onTtsToggled(boolean isSpeach) {
        if (isSpeach && TtsManager.getInstance().isReady() && !ttsNotReady) {
            if (voiceButton != null) {
                voiceButton.setVisibility(View.VISIBLE);
            }
            if (this.webView != null) {
                this.webView.loadUrl(WebScripts.showSpeakerImagesScript);
            }
        } else {
            hideSpeakerButton();
        }

    }

    /**
     * Does nothing when no standards are known. Opening the sheet clears the ask-highlight flag.
     * Selecting a standard stores it and sets the presenter language to its unique name, or to ""
     * when the selection is cleared.
     */
    private void showHighlightSheet() {
        if (this.highlightInfos == null || this.highlightInfos.size() == 0) return;
        AppPreferences.getInstance().setAskHighlight(false);
        if (this.highlightSheet == null) {
            this.highlightSheet = HighlightSettingsSheet.newInstance(this.highlightInfos, false);
            this.highlightSheet.setListener(new HighlightSettingsSheet.HighlightListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onHighlightSelected(HighlightInfo highlightInfo) {
                    selectedHighlight = highlightInfo;
                    if (highlightInfo != null) {
                        writerPresenter.setLanguage(highlightInfo.getStandardUniqueName());
                    } else {
                        writerPresenter.setLanguage("");
                    }
                }
            });
        }
        // The sheet is reused, so the isAdded check stops it from being shown a second time while
        // it is already on screen.
        if (!this.highlightSheet.isAdded()) {
            this.highlightSheet.show(getSupportFragmentManager(), "bottomSheetHighlightFragment");
        }
    }

    /**
     * Presenter callback: shows the added-to-favourites toast, hides the floating widget if one
     * exists, and shows the regular interstitial if it has loaded.
     */
    @Override
    public void onWriterInfoChanged() {
        es.dmoral.toasty.Toasty.success(this, R.string.added_favorite, Toast.LENGTH_LONG, true).show();
        if (WidgetHolder.getInstance() != null) {
            WidgetHolder.getInstance().hideWidget();
        }
        if (interstitialAd != null)
            DialogHelper.showAdOrProDialog(this, interstitialAd, false);
    }

    /**
     * Presenter errors appear in the translation box. Unlike showTranslation(String), there is no
     * null check on these views.
     */
    @Override
    public void showError3(String message) {
        translationBox.setVisibility(View.VISIBLE);
        translationView.setText(message);
    }

    /**
     * Presenter result for loadWriter. The views are null-checked because the result can come back
     * after onDestroy has cleared them.
     */
    @Override
    public void showTranslation(String message) {
        if (translationBox != null) {
            translationBox.setVisibility(View.VISIBLE);
        }
        if (translationView != null)
            translationView.setText(message);
    }

    @Override
    public void showNoteError(String message) {
        es.dmoral.toasty.Toasty.error(this, message, Toast.LENGTH_LONG, true).show();
    }

    /**
     * Applies the size to the page right away and stores it through AppSettings.setDefaultTab.
     */
    @Override
    public void onFontSizeChanged(int size) {
        if (this.webView != null) {
            this.webView.loadUrl(String.format(WebScripts.adjustFontSizeScript, size));
        }
        AppSettings.getInstance().setDefaultTab(size);
    }

    @Override
    public void onNightModeChanged() {
        toggleNightMode();
    }

    @Override
    public void onSpeedChanged(float speed) {
        TtsManager.getInstance().setRate(speed);
    }

    /**
     * Replaces the text-selection menu. Search is always visible and copy is hidden, and copyMode
     * is reset to false, so a selected phrase goes to lookup. The search item ends the mode and
     * asks the page for the selected phrase, which arrives in onPhrasesSelected.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        Menu menu = mode.getMenu();
        mode.getMenuInflater().inflate(R.menu.phrases_menu, menu);
        this.copyMode = false;
        mode.getMenu().findItem(R.id.search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mode.finish();
                copyMode = false;
                if (webView != null) {
                    webView.loadUrl(WebScripts.getSelectedPhrasesScript);
                }
                return true;
            }
        });
        mode.getMenu().findItem(R.id.search).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mode.getMenu().findItem(R.id.copy).setVisible(false);
        super.onActionModeStarted(mode);
    }

    /**
     * Needs a loaded detail. Showing a fragment after state has been saved throws
     * IllegalStateException, which is caught so the tap does nothing instead of crashing.
     */
    private void showSettings() {
        if (statusDetail == null) {
            return;
        }
        try {
            NewsSettingsSheet settingsSheet = NewsSettingsSheet.newInstance(false);
            settingsSheet.show(getSupportFragmentManager(), "bottomSheetSettingFragment");
        } catch (IllegalStateException e) {
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments and the auto-highlight choice are read before super.onCreate, so statusId and
        // selectedHighlight, which createPresenter reads, are in place before the base class runs.
        readArguments(savedInstanceState);
        if (AppPreferences.getInstance().isAutoHighlight()) {
            this.selectedHighlight = AppPreferences.getInstance().getHighlightInfo(false);
        }
        super.onCreate(savedInstanceState);
        // Counts detail screens opened this session for users who are not ad-free.
        // loadInterstitialAds later compares this value against interstitialKeys.
        if (!App.isAdFree())
            MainActivity.sessionAdCounter++;
        // Registration is needed for onTranslationEvent to receive section taps; onDestroy
        // unregisters as its last step.
        EventBus.getDefault().register(this);
        AppPreferences.getInstance().incrementCountToFeedback();
        if (!AppPreferences.getInstance().isDontShowShare()) {
            AppPreferences.getInstance().incrementCountToShareFb();
        }

        if (!TextUtils.isEmpty(RemoteConfigManager.getInstance().getShowFullAdAfterReadDetailNum())) {
            interstitialKeys = RemoteConfigManager.getInstance().getShowFullAdAfterReadDetailNum().split(",");
        }

        nightMode = AppPreferences.getInstance().isNightMode();

        topAdsView = (NativeAdsViewSmall) findViewById(R.id.ads_top);
        bottomAdsView = (NativeAdsView) findViewById(R.id.ads_bottom);
        // Two consecutive native ads are taken from the manager, one for the top and one for the
        // bottom. Either view is removed with GONE when no ad is available or the user is ad-free.
        if (!App.isAdFree()) {
            NativeAd nativeAd = NativeAdManager.getInstance().nextNativeAd();
            if (nativeAd != null) {
                topAdsView.populate(nativeAd);
            } else {
                topAdsView.setVisibility(View.GONE);
            }

            NativeAd nativeAd2 = NativeAdManager.getInstance().nextNativeAd();
            if (nativeAd2 != null) {
                bottomAdsView.populate(nativeAd2, true);
                bottomAdsView.setVisibility(View.INVISIBLE);
            } else {
                bottomAdsView.setVisibility(View.GONE);
            }
        } else {
            topAdsView.setVisibility(View.GONE);
            bottomAdsView.setVisibility(View.GONE);
        }

        this.scrollView = ((NestedScrollViewTrackingState) findViewById(R.id.nested_scroll));
        voiceButton = (ImageView) findViewById(R.id.voice);
        tipView = findViewById(R.id.tip_click_word);
        // Each tap closes the tip currently shown and records it, in order: guideline, then
        // long-press, then TTS. Only the first tip that is still open is handled on each tap.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Picks the first tip to show. The TTS tip is not shown here; showStatusDetail shows it
        // once the engine is ready.
        if (!AppPreferences.getInstance().isNewsGuidelineShown()) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(R.string.msg_tip_click_word_vocab);
        } else if (!AppPreferences.getInstance().isClosedTipLongPressWord()) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(R.string.msg_tip_long_press_phase);
        }

        webView = (ObservableWebView) findViewById(R.id.content_layout);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Returns false so the WebView still gets every event; the listener only records whether a
        // drag is in progress.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Move and cancel events count as scrolling. Down and up events clear the flag, so
                // a plain tap can trigger a lookup.
                if (motionEvent.getAction() != MotionEvent.ACTION_MOVE && motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {
                    isScrolling = false;
                    Logs.log("ALOOO", "detailNewWebview MotionEvent " + motionEvent.getAction());
                } else {
                    Logs.log("ALOOO", motionEvent.getAction() == MotionEvent.ACTION_MOVE ? "detailNewWebview MotionEvent.ACTION_MOVE" : "detailNewWebview MotionEvent.ACTION_CANCEL");
                    isScrolling = true;
                }
                return false;
            }
        });
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Logs.log("ALOOO", "nestedScrollView MotionEvent " + motionEvent.getAction());
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
                return false;
            }
        });
        // Any non-zero scroll position marks scrolling, so selections made away from the top are
        // ignored until a touch clears the flag.
        this.scrollView.setScrollListener(new NestedScrollViewTrackingState.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                isScrolling = scrollY != 0;
            }
        });

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.bookmark).setOnClickListener(this);
        findViewById(R.id.highlight).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        highlightMenu = (FloatingActionMenu) findViewById(R.id.get_highlight);
        highlightMenu.setIconAnimated(false);
        translationBox = findViewById(R.id.translation_box);
        introButton = (TextView) findViewById(R.id.btv_intro);
        googleIntroView = (TextView) findViewById(R.id.google_intro);
        translationView = (TextView) findViewById(R.id.translation_view);
        languageView = (TextView) findViewById(R.id.language);
        introButton.setOnClickListener(this);
        languageView.setOnClickListener(this);
        findViewById(com.facebook.R.id.info).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        // Toggling the highlight menu runs the script that shows the repeat-speaker images in the
        // page.
        highlightMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (webView != null) {
                    webView.loadUrl(WebScripts.showSpeakerRepeatImagesScript);
                }
            }
        });
        translationView.setMovementMethod(new ScrollingMovementMethod());
        translationBox.setOnTouchListener(new DragTouchListener(translationBox));
        downloadButton = (ImageView) findViewById(R.id.download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveForOffline();
            }
        });

        // The floating translate button is brought above the other views and shown only when the
        // float dictionary preference is on. A submitted phrase is looked up with an empty
        // paragraph.
        findViewById(R.id.btn_trans).bringToFront();
        findViewById(R.id.btn_trans).setVisibility(AppPreferences.getInstance().isEnableFloatDict() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_trans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showTranslateDialog(ReadStatusDetailActivity.this, new DialogHelper.FeedbackListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSubmit(String phrase) {
                        showSearchResult(phrase, "");
                    }
                });
            }
        });

        // MIXED_CONTENT_COMPATIBILITY_MODE exists from Lollipop; it lets http images and media load
        // inside https content, but not http scripts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // JavaScript must be on for the injected scripts. The page reaches HighlightWordsBridge as
        // the object named HighlightWords.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new HighlightWordsBridge(), "HighlightWords");

        // SelectionSupport turns page events (speaker taps, selections, section taps, full-text
        // results) into the listener calls below. Those calls may come from the bridge thread,
        // which is why UI work is posted to the main thread.
        final SelectionSupport selectionSupport = SelectionSupport.create(this, webView);
        selectionSupport.setListener(new SelectionSupport.Listener() {

            // Section whose speaker was last tapped. A second tap on that section while it is
            // still speaking stops speech instead of restarting it.
            String lastSpeakerId = "";

            @Override
            public void onSpeakerClicked(final String script, final String sectionId) {
                // Blank text is ignored. If the engine was not ready at render time, the page
                // icons and colours are reset and the TTS error dialog appears instead.
                if (TextUtils.isEmpty(script.trim())) {
                    return;
                }
                if (ttsNotReady) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                webView.loadUrl(String.format(WebScripts.resetSpeakerMuteImageScript, "false"));
                                webView.loadUrl(String.format(WebScripts.resetSectionColorsScript, nightMode, "#979797"));
                            }
                            showTtsError();
                        }
                    });
                    return;
                }
                // For example, a tap on section s3 starts it; another tap on s3 while it speaks
                // stops speech and clears the id; a tap on s4 speaks s4. Once speech has finished,
                // tapping s3 again speaks it again.
                if (!TextUtils.isEmpty(sectionId) && sectionId.equals(lastSpeakerId)) {
                    if (TtsManager.getInstance().isSpeaking()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TtsManager.getInstance().stop();
                                if (voiceButton != null) {
                                    voiceButton.setImageResource(R.drawable.ic_speaker_svg);
                                }
                                if (webView != null) {
                                    webView.loadUrl(String.format(WebScripts.resetSectionColorsScript, nightMode, "#979797"));
                                }
                            }
                        });
                        lastSpeakerId = "";
                        return;
                    }
                }
                // When the voice notice was already shown, the section is spoken right away. The
                // first time, speech waits for confirmation in confirmVoiceDownload, and
                // lastSpeakerId is not recorded on that path.
                if (AppPreferences.getInstance().isShowNoticeVoice()) {
                    lastSpeakerId = sectionId;
                    speakText(script, sectionId, null);
                } else {
                    confirmVoiceDownload(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            speakText(script, sectionId, null);
                        }
                    });
                }
            }

            // The page sends a JSON array of sections, which is parsed into TextSection objects,
            // skipping nulls. Their texts are joined, each followed by a space. The current time
            // serves as the utterance id.
            @Override
            public void onAllTextInSections(final String jsonString) {
                if (TextUtils.isEmpty(jsonString)) {
                    return;
                }
                if (ttsNotReady) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTtsError();
                        }
                    });
                    return;
                }
                ArrayList<TextSection> sections = new com.google.gson.Gson().fromJson(jsonString, new com.google.gson.reflect.TypeToken<ArrayList<TextSection>>() {
                }.getType());
                if (sections.size() == 0) return;
                String joined = "";
                for (TextSection section : sections) {
                    if (section == null) continue;
                    joined = joined + section.getText() + " ";
                }
                final String script = joined;
                if (AppPreferences.getInstance().isShowNoticeVoice()) {
                    // Joined text of 4000 characters or more is queued section by section with
                    // section ids; shorter text is spoken in one call. For example, three sections
                    // of 1500 characters join to 4503 characters and go per section.
                    if (script.length() >= 4000) {
                        speakText(script, String.valueOf(System.currentTimeMillis()), sections);
                    } else {
                        speakText(script, String.valueOf(System.currentTimeMillis()), null);
                    }
                } else {
                    confirmVoiceDownload(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (script.length() >= 4000) {
                                speakText(script, String.valueOf(System.currentTimeMillis()), sections);
                            } else {
                                speakText(script, String.valueOf(System.currentTimeMillis()), null);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPhrasesSelected(final String phrase) {
                // In copy mode the phrase goes to the clipboard with a toast, and is not counted.
                if (copyMode) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", phrase);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        es.dmoral.toasty.Toasty.success(ReadStatusDetailActivity.this, R.string.msg_copied, Toast.LENGTH_SHORT, true).show();
                    }
                } else {
                    EventTracker.logEvent("search_phrase");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Phrase searches are metered by the session counter
                            // MainActivity.resumeAdCounter. With a free number of 3 and a counter
                            // at 3, a non-ad-free user with an ad object gets the reward dialog.
                            // With the counter at 2 it becomes 3 and the search runs. Without an
                            // ad object, the search runs anyway and still counts.
                            if (MainActivity.resumeAdCounter >= RemoteConfigManager.getInstance().getFreeSearchPhraseNum()) {
                                if (!App.isAdFree() && rewardedAd != null) {
                                    showRewardAdFor(RemoteConfigManager.getInstance().getFreeSearchPhraseNum(), ReadAction.SEARCH_PHASE, false);
                                } else {
                                    if (!App.isAdFree())
                                        MainActivity.resumeAdCounter++;
                                    // Phrase lookups pass this fixed string in place of a
                                    // paragraph.
                                    showSearchResult(phrase, "GLOSBE_KEY_annv_1122");
                                }
                            } else {
                                if (!App.isAdFree())
                                    MainActivity.resumeAdCounter++;
                                showSearchResult(phrase, "GLOSBE_KEY_annv_1122");
                            }
                        }
                    });
                }
            }

            @Override
            public void onSelectionChanged(final String selection, final String paragraph) {
                Logs.log("ALOOO", "selectionChanged");
                // Only non-blank selections made while not scrolling open a lookup. Punctuation is
                // stripped first, and the lookup is posted to the WebView's thread.
                if (!TextUtils.isEmpty(selection.trim()) && !isScrolling) {
                    if (webView == null) {
                        return;
                    }
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            showSearchResult(EventTracker.stripPunctuation(selection), paragraph);
                        }
                    });
                    EventTracker.logEvent("word_clicked");
                }
            }

            @Override
            public void onAllHtml(String src) {

            }

            @Override
            public void onCheckButtonClicked(String src) {

            }

            @Override
            public void onFinishButtonClicked(String src) {

            }

            @Override
            public void onPlayingSectionInPodcast(String src) {

            }

            @Override
            public void onSpeakerPodcastClicked(String src) {

            }

            @Override
            public void onSpeakerRepeatClicked(String src) {

            }

            // Blank text is ignored. Otherwise the text and its translation become a
            // TranslationEvent posted from the main thread, which this activity receives in
            // onTranslationEvent.
            @Override
            public void onSectionClicked(final String text, final String translation) {
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new TranslationEvent(text, translation));
                    }
                });
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Only script requests under BASE_URL + "js/" are intercepted, and the last path
                // segment is the name. For example, a URL ending in /js/jquery-1.8.3.min.js yields
                // jquery-1.8.3.min.js, which is opened from the app assets.
                if (url.startsWith(AppConfig.BASE_URL + "js/")) {
                    String assetPath = url.substring(url.lastIndexOf("/") + 1);
                    InputStream is = null;
                    try {
                        // Names containing vocabin0, vocabin1 or vocabin3 are answered with script
                        // text that NativeUtils builds from the app's signing hash, encoded as
                        // UTF-8.
                        if (assetPath.contains("vocabin0")) {
                            is = new ByteArrayInputStream(NativeUtils.vocabin0(AuthHelper.getSigningHash(getApplicationContext())).getBytes("UTF-8"));
                        } else if (assetPath.contains("vocabin1")) {
                            is = new ByteArrayInputStream(NativeUtils.vocabin1(AuthHelper.getSigningHash(getApplicationContext())).getBytes("UTF-8"));
                        } else if (assetPath.contains("vocabin3")) {
                            is = new ByteArrayInputStream(NativeUtils.vocabin3(AuthHelper.getSigningHash(getApplicationContext())).getBytes("UTF-8"));
                        } else if (assetPath.contains("jquery-1.8.3")) {
                            is = readAsset(getApplication(), assetPath);
                        } else {
                            // Any other js/ name falls through to the WebView's normal loading.
                            return super.shouldInterceptRequest(view, url);
                        }
                        return new WebResourceResponse("text/javascript", "utf-8", is);
                    } catch (IOException e) {
                        // An IOException, such as an asset that cannot be opened, is logged, and
                        // the request falls back to normal loading.
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            // Reveals the bottom native ad that onCreate left INVISIBLE, once the page has
            // finished loading.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (bottomAdsView != null && bottomAdsView.getVisibility() == View.INVISIBLE) {
                    bottomAdsView.setVisibility(View.VISIBLE);
                }
            }

            // Keeps the selection handles in step with the page when the zoom changes.
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                selectionSupport.onPositionChanged(oldScale, newScale);
            }

            // Returns true so the WebView never navigates away from the status. URLs containing
            // the host string go to EventTracker.openUrl, and all others open in
            // TranslateBrowserActivity.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("facebook.com")) {
                    EventTracker.openUrl(ReadStatusDetailActivity.this, url);
                } else {
                    TranslateBrowserActivity.launch(ReadStatusDetailActivity.this, url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (webView == null) {
                    return;
                }
                // Runs on every progress update above 5, so the styling scripts are injected again
                // each time; progress 10, 50 and 100 give three injections.
                if (newProgress > 5) {
                    // Speaker images are shown only when a detail exists, the speaker preference
                    // is on and the engine was ready at render time; otherwise they are hidden.
                    if (statusDetail != null) {
                        if (AppPreferences.getInstance().isShowSpeaker() && !ttsNotReady) {
                            if (webView != null) {
                                webView.loadUrl(WebScripts.showSpeakerImagesScript);
                            }
                        } else {
                            hideSpeakerButton();
                        }
                    }
                    String script = "";
                    // The theme picks the background and text colour arguments and the matching
                    // embedded image set for the colour script.
                    if (nightMode) {
                        script = String.format(WebScripts.changeColorInWebScript, "#242424", "#C4C4C4", WebScripts.embeddedPngImageSix, WebScripts.embeddedPngImageSeven, WebScripts.embeddedPngImageEight, WebScripts.embeddedPngImageNine, WebScripts.embeddedPngImage);
                    } else {
                        script = String.format(WebScripts.changeColorInWebScript, "#ffffff", "#0E0E0E", WebScripts.embeddedPngImageTwo, WebScripts.embeddedPngImageThree, WebScripts.embeddedPngImageFour, WebScripts.embeddedPngImageFive, WebScripts.embeddedPngImage);
                    }
                    webView.loadUrl(script);
                    webView.loadUrl(String.format(WebScripts.adjustFontSizeScript, AppPreferences.getInstance().getDetailFontSize()));
                    webView.loadUrl(WebScripts.setHostVersionScript);
                    if (!TextUtils.isEmpty(searchingWord)) {
                        // evaluateJavascript only exists from API 19. Older devices just run the
                        // mark script through loadUrl and never scroll to the word.
                        if (Build.VERSION.SDK_INT >= 19) {
                            webView.evaluateJavascript(String.format(WebScripts.highlightWordScript, searchingWord), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // The script result arrives as a string; "null" means there is
                                    // no position to scroll to.
                                    if (TextUtils.isEmpty(value) || value.equals("null")) return;
                                    try {
                                        Logs.log("ALLLLL", "value " + value);
                                        // The result is multiplied by the screen density to get
                                        // pixels, and the top ad's height is added. For example,
                                        // 120.5 at density 2.0 gives 241, and with a 150-pixel ad
                                        // the scroll target is 391. A non-numeric result is
                                        // ignored.
                                        int top = (int) (Double.parseDouble(value) * getResources().getDisplayMetrics().density);
                                        Logs.log("ALLLLL", "top " + top);
                                        Logs.log("ALLLLL", "nativeAdsViewTop.getHeight() " + topAdsView.getHeight());
                                        scrollView.smoothScrollTo(0, top + topAdsView.getHeight());
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                }
                            });
                        } else {
                            webView.loadUrl(String.format(WebScripts.highlightWordScript, searchingWord));
                        }
                    }
                }
            }
        });
        // Offline state skips loading. An intent-provided detail renders at once and the base
        // class's showData is called; otherwise presenter.start() fetches the detail into
        // onDataLoaded.
        if (!offlineNews) {
            if (statusDetail != null) {
                showStatusDetail(statusDetail);
                showData();
            } else {
                presenter.start();
            }
        }
        // Runs after the session counter increment at the top of onCreate, so loadInterstitialAds
        // sees the counter for this screen.
        loadAds();
        AppPreferences.getInstance().setLastTimeReadNews(System.currentTimeMillis());
        // The sliding panel and dictionary header are set up last. Until then, collapsePanel and
        // showSearchResult find null and do nothing.
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        headerSlider = findViewById(R.id.header_slider);
        headerSlider.setup(slidingLayout, new HeaderSlideDictView.CloseListener() {
            @Override
            public void onClose() {
            }
        }, this);
    }

    private void showTtsError() {
        DialogHelper.showErrorNoticeDialog(this, getString(R.string.msg_error_tts));
    }

    /**
     * Shows the voice notice only once ever. It returns without running the listener when the
     * notice was already shown, and it marks the notice shown right after showing it. Speech runs
     * only if the user confirms; after a dismissal, later taps speak directly.
     */
    private void confirmVoiceDownload(final View.OnClickListener listener) {
        if (AppPreferences.getInstance().isShowNoticeVoice()) return;
        DialogHelper.showNoticeDialog(this, getString(AppPreferences.getInstance().isVietnameseLocale() ? R.string.msg_voice_vn : R.string.msg_voice), new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onClick(v);
            }
        });
        AppPreferences.getInstance().markShowNoticeVoice();
    }

    /**
     * Runs on the UI thread. Past the free speech count, when not unlimited and with a loaded ad,
     * the page visuals are reset and the reward dialog is offered. Otherwise the use is counted,
     * unless unlimited, and the text is spoken. For example, with 5 free uses a count of 5 offers
     * the ad, while 4 becomes 5 and speaks.
     */
    private void speakText(final String script, final String utteranceId, final List<TextSection> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView == null) return;
                final int ttsNum = RemoteConfigManager.getInstance().getFreeTextToSpeechNum();
                if (AppPreferences.getInstance().getSpeechNum() >= ttsNum && !App.isUnlimitedUsage()
                        && rewardedAd != null && rewardedAd.isLoaded()) {
                    if (webView != null) {
                        webView.loadUrl(String.format(WebScripts.resetSectionColorsScript, nightMode, "#979797"));
                        webView.loadUrl(String.format(WebScripts.resetSpeakerMuteImageScript, "false"));
                    }
                    if (rewardedAd != null && rewardedAd.isLoaded()) {
                        showRewardAdFor(ttsNum, ReadAction.SPEECH, false);
                    } else {
                        DialogHelper.showRewardAdNotReady(ReadStatusDetailActivity.this);
                    }
                } else {
                    if (!App.isUnlimitedUsage()) {
                        AppPreferences.getInstance().incrementSpeechNum();
                    }
                    // A null list speaks the whole script as one utterance. Otherwise each
                    // non-null section is queued under its own section id.
                    if (list == null)
                        TtsManager.getInstance().speakUs(script);
                    else {
                        for (TextSection section : list) {
                            if (section == null) continue;
                            TtsManager.getInstance().speakUsWithId(section.getText(), section.getSectionId());
                        }
                    }
                    if (voiceButton != null) {
                        voiceButton.setImageResource(R.drawable.ic_mute_svg);
                    }
                }
            }
        });
    }

    /**
     * Saves and applies the new mode and broadcasts NightModeEvent, then recreates the activity.
     * The recreated screen gets saved state, so readArguments takes the bundle branch,
     * statusDetail is not restored, and the detail is fetched again through presenter.start().
     */
    private void toggleNightMode() {
        nightMode = !nightMode;
        AppPreferences.getInstance().setNightMode(nightMode);
        App.getInstance().applyNightMode();
        EventBus.getDefault().post(new NightModeEvent());
        recreate();
    }

    /**
     * Same metering as speech, but against the translate count. With 3 free translations, a count
     * of 3 with a loaded ad resets section colours and offers the reward dialog; a count of 2
     * becomes 3 and the translation shows.
     */
    @Subscribe
    public void onTranslationEvent(TranslationEvent event) {
        int ttsNum = RemoteConfigManager.getInstance().getFreeTranslateNum();
        if (AppPreferences.getInstance().getTranslateNum() >= ttsNum && !App.isUnlimitedUsage() && rewardedAd != null && rewardedAd.isLoaded()) {
            if (webView != null) {
                webView.loadUrl(String.format(WebScripts.resetSectionColorsScript, nightMode, "#979797"));
            }
            if (rewardedAd == null || !rewardedAd.isLoaded()) {
                DialogHelper.showRewardAdNotReady(this);
            } else {
                showRewardAdFor(ttsNum, ReadAction.TRANSLATE, false);
            }
        } else {
            if (!App.isUnlimitedUsage()) {
                AppPreferences.getInstance().incrementTranslateNum();
            }
            showTranslation(event);
        }
    }

    /**
     * Shows the loading text first. With an editor translation and a Vietnamese locale, that
     * translation is displayed directly. Otherwise the presenter is asked to translate, and the
     * answer arrives in showTranslation(String) or showError3. In both cases the box opens and the
     * dictionary panel collapses.
     */
    private void showTranslation(TranslationEvent event) {
        if (event == null) return;
        currentTranslation = event;
        String text = event.text;
        String translation = event.translation;
        if (translationView != null)
            translationView.setText(R.string.loading);
        if (!TextUtils.isEmpty(translation) && AppPreferences.getInstance().isVietnameseLocale()) {
            if (AppPreferences.getInstance().isVietnameseLocale()) {
                introButton.setVisibility(View.GONE);
                googleIntroView.setVisibility(View.VISIBLE);
                googleIntroView.setText("Biên tập viên dịch");
            } else {
                introButton.setVisibility(View.GONE);
                googleIntroView.setVisibility(View.VISIBLE);
            }
            if (translationView != null) {
                translationView.setText(translation);
            }
        } else {
            if (AppPreferences.getInstance().isVietnameseLocale()) {
                // Adds the underline flag to the existing paint flags instead of replacing them,
                // so the intro button's other text styling is kept.
                introButton.setPaintFlags(introButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                introButton.setVisibility(View.VISIBLE);
            }
            googleIntroView.setVisibility(View.VISIBLE);
            if (writerPresenter != null)
                writerPresenter.loadWriter(text);
        }
        if (this.translationBox != null) {
            this.translationBox.setVisibility(View.VISIBLE);
        }
        collapsePanel();
    }

    /**
     * Preselects the current primary language, falling back to the first entry when its code is
     * not in the list. A pick stores the language, updates the label and repeats the current
     * translation, which showTranslation ignores when no translation has been shown yet.
     */
    private void showLanguagePicker() {
        String language = AppPreferences.getInstance().getPrimaryLanguage();
        final List<String> codes = LanguageRepository.getInstance(getApplicationContext()).getLanguageCodes();
        final List<String> displayNames = LanguageRepository.getInstance(getApplicationContext()).getLanguageNames();
        int index = codes.indexOf(language);
        if (index == -1) {
            index = 0;
        }
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .title(R.string.select_your_language)
                .items(displayNames)
                .alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(index, new com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        AppPreferences.getInstance().setManualPrimaryLanguage(codes.get(position));
                        languageView.setText(displayNames.get(position));
                        showTranslation(currentTranslation);
                        return false;
                    }
                }).show();
    }

    /**
     * Request 100 is the sign-in started from the bookmark button and only produces a toast;
     * request 200 refreshes the lookup fragment's tabs.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            es.dmoral.toasty.Toasty.success(this, R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
        }
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            refreshLookupFragment();
        }
    }

    /**
     * Saved state restores the id, search word, offline flag, free highlights and highlight list.
     * A fresh start reads the id, search word and an optional parcelled detail from the intent. A
     * null highlight list is filled later by onDataLoaded.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            this.statusId = bundle.getString("extra_status_id");
            this.searchingWord = bundle.getString("extra_searching_word");
            this.offlineNews = bundle.getBoolean("extra_is_offline_news");
            this.freeHighlights = bundle.getInt("extra_number_free_highlight");
            this.highlightInfos = bundle.getParcelableArrayList("extra_number_highlight_infos");
        } else {
            this.statusId = getIntent().getStringExtra("extra_status_id");
            this.searchingWord = getIntent().getStringExtra("extra_searching_word");
            this.statusDetail = getIntent().getParcelableExtra("extra_news");
        }
    }

    /**
     * Keys match readArguments. statusDetail is not saved, so a restored screen always fetches the
     * detail again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_status_id", this.statusId);
        outState.putString("extra_searching_word", this.searchingWord);
        outState.putBoolean("extra_night_mode", this.nightMode);
        outState.putInt("extra_number_free_highlight", this.freeHighlights);
        outState.putParcelableArrayList("extra_number_highlight_infos", this.highlightInfos);
    }

    /**
     * Speech is stopped and its listener detached first so that no TTS callback touches views
     * being torn down. The WebView teardown swallows any exception. Views, ads and data are then
     * set to null, which the late callbacks check for, and EventBus is unregistered last.
     */
    @Override
    public void onDestroy() {
        TtsManager.getInstance().stop();
        TtsManager.getInstance().setUtteranceListener(null);
        super.onDestroy();
        DialogHelper.clearDialogs();
        if (writerPresenter != null) {
            writerPresenter.destroy();
            writerPresenter = null;
        }
        if (slidingLayout != null) {
            slidingLayout.removeAllViews();
        }
        slidingLayout = null;
        if (headerSlider != null) {
            headerSlider.reset();
        }
        if (this.webView != null) {
            try {
                this.webView.stopLoading();
                this.webView.clearHistory();
                this.webView.setTag(null);
                this.webView.setWebChromeClient(null);
                this.webView.setWebViewClient(null);
                this.webView.removeAllViews();
                this.webView.destroy();
            } catch (Exception e) {

            }
        }
        this.webView = null;
        headerSlider = null;
        pendingAction = null;
        this.statusId = null;
        this.statusDetail = null;
        this.highlightInfos = null;
        this.translationBox = null;
        this.translationView = null;
        languageView = null;
        this.tipView = null;
        this.interstitialAd = null;
        this.backInterstitialAd = null;
        this.rewardedAd = null;
        this.selectedHighlight = null;
        this.highlightMenu = null;
        this.interstitialKeys = null;
        this.voiceButton = null;
        downloadButton = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Leaving the screen stops any speech and resets the page icons, colours and voice button.
     * resumed becomes false, so lookups are ignored until onPostResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (TtsManager.getInstance().isSpeaking()) {
            TtsManager.getInstance().stop();
            if (this.webView != null) {
                this.webView.loadUrl(String.format(WebScripts.resetSpeakerMuteImageScript, "false"));
                this.webView.loadUrl(String.format(WebScripts.resetSectionColorsScript, nightMode, "#979797"));
            }
            if (voiceButton != null) {
                voiceButton.setImageResource(R.drawable.ic_speaker_svg);
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        resumed = true;
    }

    /**
     * Forwards results to EasyPermissions, which calls the callbacks below and reruns the method
     * annotated with request code 125 once permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog; an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * With storage permission the page is saved for offline use right away. Otherwise permission
     * is requested with code 125, and EasyPermissions calls this method again after it is granted.
     */
    @AfterPermissionGranted(125)
    private void requestPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            saveForOffline();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.request_permission_to_save_file) + "\n", 125, perms);
        }
    }

    /**
     * Loads a rewarded ad if none is held, and refreshes the language label from the language map.
     * A code missing from the map gives a null name.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadRewardedAd();
        String language = AppPreferences.getInstance().getPrimaryLanguage();
        String name = (String) LanguageRepository.getInstance(getApplicationContext()).getLanguageMap().get(language);
        languageView.setText(name);
    }

    /**
     * Ignored when the list is empty or no standard is selected. The dialog is not cancelable and
     * does not auto-dismiss, so a list tap dismisses it in HighlightWordClickListener and OK
     * dismisses it here.
     */
    private void showHighlightWords(List<HighlightWord> words) {
        if (words.size() == 0 || selectedHighlight == null) return;
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .title(this.selectedHighlight.getStandardDisplayName())
                .items(words)
                .autoDismiss(false)
                .alwaysCallSingleChoiceCallback()
                .cancelable(false)
                .positiveText(R.string.ok)
                .itemsCallback(new HighlightWordClickListener(this, words))
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Opens a dialog with three actions: cancel, go pro (which opens PurchaseActivity), and watch
     * the ad. Each action is logged per ReadAction. ttsNum is the number formatted into the
     * message.
     */
    private void showRewardAdFor(final int ttsNum, final ReadAction action, boolean autoShow) {
        switch (action) {
            case AUDIO_PART:
                EventTracker.logShowAward(EventTracker.AwardType.PODCAST_SPEAKER_SECTION);
                break;
            case HIGH_LIGHT:
                EventTracker.logShowAward(EventTracker.AwardType.HIGHLIGHT);
                break;
            case SEARCH_PHASE:
                EventTracker.logShowAward(EventTracker.AwardType.SEARCH_PHASE);
                break;
            case SPEAK:
                EventTracker.logShowAward(EventTracker.AwardType.LISTEN_AND_SPEAK);
                break;
            case SPEECH:
                EventTracker.logShowAward(EventTracker.AwardType.TEXT_TO_SPEECH);
                break;
            case TRANSLATE:
                EventTracker.logShowAward(EventTracker.AwardType.PARAGRAPH_TRANSLATION);
                break;
            case DOWLOAD_PODCAST:
                EventTracker.logShowAward(EventTracker.AwardType.DOWNLOAD_PODCAST);
                break;
            case TRANS_PARA:
                EventTracker.logShowAward(EventTracker.AwardType.TRANS_PARA_WEB);
                break;
            case SEARCH_WORD:
                EventTracker.logShowAward(EventTracker.AwardType.SEARCH_WORD);
                break;
        }
        // Highlighting uses its own message; every other action shares the general message. Both
        // receive ttsNum as the format argument.
        DialogHelper.showBuyProDialog(this, getResources().getString(action == ReadAction.HIGH_LIGHT ? R.string.watch_ad_to_continue_highlight : R.string.watch_ad_to_continue, ttsNum), new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switch (action) {
                    case AUDIO_PART:
                        EventTracker.logCancelAward(EventTracker.AwardType.PODCAST_SPEAKER_SECTION);
                        break;
                    case HIGH_LIGHT:
                        EventTracker.logCancelAward(EventTracker.AwardType.HIGHLIGHT);
                        break;
                    case SEARCH_PHASE:
                        EventTracker.logCancelAward(EventTracker.AwardType.SEARCH_PHASE);
                        break;
                    case SPEAK:
                        EventTracker.logShowAward(EventTracker.AwardType.LISTEN_AND_SPEAK);
                        break;
                    case SPEECH:
                        EventTracker.logCancelAward(EventTracker.AwardType.TEXT_TO_SPEECH);
                        break;
                    case TRANSLATE:
                        EventTracker.logCancelAward(EventTracker.AwardType.PARAGRAPH_TRANSLATION);
                        break;
                    case DOWLOAD_PODCAST:
                        EventTracker.logCancelAward(EventTracker.AwardType.DOWNLOAD_PODCAST);
                        break;
                    case TRANS_PARA:
                        EventTracker.logShowAward(EventTracker.AwardType.TRANS_PARA_WEB);
                        break;
                    case SEARCH_WORD:
                        EventTracker.logShowAward(EventTracker.AwardType.SEARCH_WORD);
                        break;
                }
            }
        }, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switch (action) {
                    case AUDIO_PART:
                        EventTracker.logViewPro(EventTracker.AwardType.PODCAST_SPEAKER_SECTION);
                        break;
                    case HIGH_LIGHT:
                        EventTracker.logViewPro(EventTracker.AwardType.HIGHLIGHT);
                        break;
                    case SEARCH_PHASE:
                        EventTracker.logViewPro(EventTracker.AwardType.SEARCH_PHASE);
                        break;
                    case SPEAK:
                        EventTracker.logCancelAward(EventTracker.AwardType.LISTEN_AND_SPEAK);
                        break;
                    case SPEECH:
                        EventTracker.logViewPro(EventTracker.AwardType.TEXT_TO_SPEECH);
                        break;
                    case TRANSLATE:
                        EventTracker.logViewPro(EventTracker.AwardType.PARAGRAPH_TRANSLATION);
                        break;
                    case DOWLOAD_PODCAST:
                        EventTracker.logViewPro(EventTracker.AwardType.DOWNLOAD_PODCAST);
                        break;
                    case TRANS_PARA:
                        EventTracker.logCancelAward(EventTracker.AwardType.TRANS_PARA_WEB);
                        break;
                    case SEARCH_WORD:
                        EventTracker.logCancelAward(EventTracker.AwardType.SEARCH_WORD);
                        break;
                }

                Intent intent = new Intent(ReadStatusDetailActivity.this, PurchaseActivity.class);
                startActivity(intent);
            }
        }, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // pendingAction is set before the ad is shown because the reward callback switches
                // on it. Without an ad object, an error toast appears instead.
                pendingAction = action;
                if (rewardedAd != null) {
                    rewardedAd.show(ReadStatusDetailActivity.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Logs.log("AnNV", "NewsDetailWebviewActivity onRewarded " + pendingAction);
                            if (pendingAction == null)
                                return;
                            EventTracker.logEvent("ad_watched_video");
                            switch (pendingAction) {
                                // A highlight reward grants the remote-config number of free
                                // highlights, clears the ask flag and reloads the status through
                                // the presenter with the reason "watch_ads".
                                case HIGH_LIGHT:
                                    EventTracker.logAward(EventTracker.AwardType.HIGHLIGHT);
                                    freeHighlights = RemoteConfigManager.getInstance().getFreeHighlightNum();
                                    AppPreferences.getInstance().setAskHighlight(false);
                                    writerPresenter.loadWriterStatus("watch_ads");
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
                                    // Resetting the session counter to 0 restores the free phrase
                                    // searches. With a free number of 3, the next three searches
                                    // run without a dialog.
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
                    es.dmoral.toasty.Toasty.error(ReadStatusDetailActivity.this, R.string.msg_load_video_ads, Toast.LENGTH_LONG, true).show();
                }
            }
        });
    }

    /**
     * Base-class hook. A banner is added only when the remote flag and AdsHelper allow it; the
     * container shows on load and hides on failure, and any exception is swallowed.
     */
    @Override
    protected void onPostResume2() {
        if (RemoteConfigManager.getInstance().isFeedAdEnabled() && AdsHelper.canShowAds(this)) {
            try {
                final FrameLayout container = (FrameLayout) findViewById(R.id.ad_container);
                AdView adView = BannerAdManager.getInstance().loadBannerAd(this, RemoteConfigManager.getInstance().getAdmobBannerNewsId());
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        container.setVisibility(View.VISIBLE);
                    }
                });
                container.addView(adView);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * JavaScript bridge named HighlightWords. Its method runs on the WebView's background thread,
     * so the JSON is parsed there and the dialog is shown through runOnUiThread. An empty payload
     * is ignored.
     */
    private class HighlightWordsBridge {
        @JavascriptInterface
        public void onHighlightWordsCallback(String callback) {
            if (TextUtils.isEmpty(callback)) return;
            final List<HighlightWord> highlightWords = new com.google.gson.Gson().fromJson(callback, new com.google.gson.reflect.TypeToken<ArrayList<HighlightWord>>() {
            }.getType());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHighlightWords(highlightWords);
                }
            });
        }
    }

    /**
     * Kinds of metered action a reward can unlock. This class passes HIGH_LIGHT, SEARCH_PHASE,
     * SPEECH and TRANSLATE to showRewardAdFor; the remaining values only appear in its logging and
     * reward switches.
     */
    private enum ReadAction {
        HIGH_LIGHT,
        TRANSLATE,
        SPEECH,
        AUDIO_PART,
        DOWLOAD_PODCAST,
        SEARCH_PHASE,
        SPEAK,
        TRANS_PARA,
        SEARCH_WORD,
    }
}
