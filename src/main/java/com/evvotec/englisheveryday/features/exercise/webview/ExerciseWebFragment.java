/*
 * Shows an exercise's HTML in a WebView, with an optional audio player and a draggable translation
 * box. The exercise arrives as a parcelable under "extra_data" and is taken from saved state when
 * the fragment is recreated. Its content is loaded with AppConfig.BASE_URL as the base, so that
 * script requests under BASE_URL + "js/" can be answered locally. While the page loads, the Chrome
 * client injects scripts for theme, language, font size and audio setup. Page events go through
 * ExerciseWebViewCallback, which posts TranslationEvents on the EventBus; this fragment subscribes
 * to them and shows them with showTranslation. Teardown is split between onDestroyView, which
 * frees the WebView and the layout listener, and onDestroy, which frees the player, the controller
 * and the bus registration.
 */
package com.evvotec.englisheveryday.features.exercise.webview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.LanguageRepository;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.exercise.Exercise;
import com.evvotec.englisheveryday.events.TranslationEvent;
import com.evvotec.englisheveryday.features.exercise.ActionModeListener;
import com.evvotec.englisheveryday.features.exercise.ExerciseDetailActivity;
import com.evvotec.englisheveryday.features.exercise.TranslationCallback;
import com.evvotec.englisheveryday.features.exercise.TranslationController;
import com.evvotec.englisheveryday.features.jcplayer.JcAudio;
import com.evvotec.englisheveryday.features.jcplayer.JcPlayerView;
import com.evvotec.englisheveryday.selection.SelectionSupport;
import com.evvotec.englisheveryday.selection.WebScripts;
import com.evvotec.englisheveryday.utils.common.KeyboardUtils;
import com.evvotec.englisheveryday.utils.common.NativeUtils;
import com.evvotec.englisheveryday.view.DragTouchListener;
import com.evvotec.englisheveryday.widgets.WebWiewScrollHide.ObservableWebViewAutoScroll;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles clicks on the language, info, close and intro views, and customises the text-selection
 * menu through ActionModeListener.
 */
public class ExerciseWebFragment extends BaseFragment implements View.OnClickListener, ActionModeListener {
    private Exercise exercise;
    /**
     * Package-visible so the speaker runnables can drive playback. It becomes null in onDestroy,
     * and readers check for that.
     */
    JcPlayerView audioPlayer;
    /**
     * Package-visible for the speaker runnables. It is set to null in onDestroyView, so posted
     * work and callbacks check it before calling loadUrl.
     */
    ObservableWebViewAutoScroll webView;
    /**
     * True when onCreate received saved state. It is passed to initPlaylist and stops the stored
     * speed from being reapplied.
     */
    private boolean restored = false;
    /**
     * The last event shown. It is replayed after the user picks another language so the text is
     * translated again.
     */
    private TranslationEvent lastTranslation;
    private boolean darkTheme = false;
    private RelativeLayout contentLayout;
    private TextView translationView, languageView;
    private View translationBox, shadowAudioPlayerView;
    private TextView btvIntro;
    private TextView googleIntro;
    /**
     * Becomes true the first time progress reaches 100. As a result, the translate script runs
     * only on a later report of 100, not on the first one.
     */
    private boolean translationLoaded;
    private TranslationController speakerController;
    /**
     * Set only for exercises with audio, so unregisterKeyboardListener does nothing when it is
     * null.
     */
    private View decorView;

    // Hides the audio player while the soft keyboard takes up the screen
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Reused on every layout pass to avoid allocating a new Rect each time.
        private final Rect visibleFrame = new Rect();
        // Stays 0 until the first pass, so the first measurement only records a baseline.
        private int lastHeight;

        @Override
        public void onGlobalLayout() {
            decorView.getWindowVisibleDisplayFrame(visibleFrame);
            int height = visibleFrame.height();
            // Changes of 150 px or less leave visibility alone. For example, a drop from 1800 to
            // 1000 hides the player; a rise from 1000 back to 1800 shows it again.
            if (lastHeight != 0) {
                if (lastHeight > height + 150) {
                    audioPlayer.setVisibility(View.GONE);
                    shadowAudioPlayerView.setVisibility(View.GONE);
                } else if (lastHeight + 150 < height) {
                    audioPlayer.setVisibility(View.VISIBLE);
                    shadowAudioPlayerView.setVisibility(View.VISIBLE);
                }
            }
            // Kept for the next comparison, including after changes too small to act on.
            lastHeight = height;
        }
    };

    /**
     * Packs the exercise under "extra_data", the same key that onCreate and onSaveInstanceState
     * use.
     */
    public static ExerciseWebFragment newInstance(Exercise exercise) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", exercise);
        ExerciseWebFragment exerciseFragment = new ExerciseWebFragment();
        exerciseFragment.setArguments(bundle);
        return exerciseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments. onViewCreated needs a non-null exercise
        // from one of the two.
        if (savedInstanceState != null) {
            restored = true;
            exercise = savedInstanceState.getParcelable("extra_data");
        } else {
            if (getArguments() != null) {
                exercise = getArguments().getParcelable("extra_data");
            }
        }
        // The exercise is resolved before super.onCreate, so it is already set when the base class
        // runs.
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. It routes TranslationEvents to onTranslationEvent.
        EventBus.getDefault().register(this);
        // Read once per creation. It picks the day or night colours injected into the page.
        darkTheme = AppPreferences.getInstance().isNightMode();
    }

    /**
     * Uses the default thread mode, so this runs on the posting thread. ExerciseWebViewCallback
     * posts from the main looper, so the view updates in showTranslation run on the UI thread.
     */
    @Subscribe
    public void onTranslationEvent(TranslationEvent event) {
        showTranslation(event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_RESIZE shrinks the visible frame when the keyboard opens, which the layout
        // listener needs to notice the height change. onDestroyView switches back to ADJUST_PAN.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.fragment_exercise_with_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        audioPlayer = (JcPlayerView) view.findViewById(R.id.audio_player);
        shadowAudioPlayerView = view.findViewById(R.id.shadow_audio_player_view);
        contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        if (exercise.getHasAudio()) {
            ArrayList<JcAudio> jcAudios = new ArrayList<>();
            // The playlist always holds a single track, built from the exercise's title and audio
            // URL.
            jcAudios.add(JcAudio.createFromUrl(exercise.getRawTitle(), exercise.getAudioUrl()));
            audioPlayer.initPlaylist(jcAudios, restored, "");
            // Only a fresh start applies the stored preference speed. onDestroy saves the speed
            // back, so it carries from one exercise to the next.
            if (!restored) {
                audioPlayer.setSpeed(AppPreferences.getInstance().getSpeedAudio());
            }
            audioPlayer.setVisibility(View.VISIBLE);
            shadowAudioPlayerView.setVisibility(View.VISIBLE);
            audioPlayer.setPlayerViewCallback(new JcPlayerView.PlayerViewCallback() {
                @Override
                public void onSeekProgress(final long progress) {
                    if (webView != null) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null) {
                                    webView.loadUrl(String.format(WebScripts.JS_SEEK_TO, (progress / 1000f)));
                                }
                            }
                        });
                    }
                }
                @Override
                public void onPlayed() {
                }

                @Override
                public void onPause() {
                    // Tells the page that audio is paused so it can update its own controls.
                    if (webView != null) {
                        webView.loadUrl(String.format(WebScripts.JS_SET_AUDIO_PAUSED, "true"));
                    }
                }
            });
        } else {
            shadowAudioPlayerView.setVisibility(View.GONE);
            audioPlayer.setVisibility(View.GONE);
        }
        translationBox = view.findViewById(R.id.translation_box);
        btvIntro = (TextView) view.findViewById(R.id.btv_intro);
        googleIntro = (TextView) view.findViewById(R.id.google_intro);
        translationView = (TextView) view.findViewById(R.id.translation_view);
        languageView = (TextView) view.findViewById(R.id.language);
        btvIntro.setOnClickListener(this);
        languageView.setOnClickListener(this);
        view.findViewById(R.id.info).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        // Long translations scroll inside the box, and DragTouchListener lets the user move the
        // whole box.
        translationView.setMovementMethod(new ScrollingMovementMethod());
        translationBox.setOnTouchListener(new DragTouchListener(translationBox));
        webView = (ObservableWebViewAutoScroll) view.findViewById(R.id.webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the page load insecure images and media, but not insecure scripts.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes KeyboardBridge to page scripts under the name KeyBoardClick. Only its
        // @JavascriptInterface methods can be called from the page.
        webView.addJavascriptInterface(new KeyboardBridge(), "KeyBoardClick");

        String defaultInputMethod = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // When the default input method id contains this package string, a notice is shown. Its
        // button opens the system input-method picker so the user can switch.
        if (defaultInputMethod != null && defaultInputMethod.contains("com.touchtype.swiftkey")) {
            DialogHelper.showNoticeDialog(getContext(),
                    getString(R.string.msg_notice_swiftkey_error),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InputMethodManager imeManager = (InputMethodManager) getActivity()
                                    .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imeManager.showInputMethodPicker();
                        }
                    });
        }
        // SelectionSupport relays selections and taps from the page to ExerciseWebViewCallback. It
        // also needs scale changes, passed on from onScaleChanged, to reposition itself.
        final SelectionSupport support = SelectionSupport.create(getActivity(), webView);
        support.setListener(new ExerciseWebViewCallback(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                support.onPositionChanged(oldScale, newScale);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The file name is the last path segment; for example,
                // ".../js/jquery-1.8.3.min.js" becomes "jquery-1.8.3.min.js". Names are matched
                // with contains. Three of them get script text built by NativeUtils from the app's
                // signing hash, the jQuery file is opened from the assets under the same name, and
                // every other request loads normally.
                if (url.startsWith(AppConfig.BASE_URL + "js/")) {
                    String jsFileName = url.substring(url.lastIndexOf("/") + 1);
                    try {
                        InputStream inputStream;
                        if (jsFileName.contains("vocabin0")) {
                            inputStream = new ByteArrayInputStream(NativeUtils.vocabin0(AuthHelper.getSigningHash(App.getAppContext())).getBytes("UTF-8"));
                        } else if (jsFileName.contains("vocabin1")) {
                            inputStream = new ByteArrayInputStream(NativeUtils.vocabin1(AuthHelper.getSigningHash(App.getAppContext())).getBytes("UTF-8"));
                        } else if (jsFileName.contains("vocabin3")) {
                            inputStream = new ByteArrayInputStream(NativeUtils.vocabin3(AuthHelper.getSigningHash(App.getAppContext())).getBytes("UTF-8"));
                        } else if (jsFileName.contains("jquery-1.8.3")) {
                            inputStream = openAsset(App.getAppContext(), jsFileName);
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
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // This runs on every progress report above 5, so the scripts can be injected
                // several times during one load. The order is theme, night-mode flag, language,
                // font size and page setup, followed by either the audio setup or hiding the
                // speaker icons.
                if (progress > 5) {
                    String theme;
                    if (darkTheme) {
                        theme = String.format(WebScripts.JS_APPLY_THEME, "#242424", "#C4C4C4",
                                WebScripts.NIGHT_ACCENT_COLOR, WebScripts.NIGHT_LINK_COLOR,
                                WebScripts.NIGHT_HIGHLIGHT_COLOR, WebScripts.NIGHT_BORDER_COLOR,
                                WebScripts.THEME_SHARED_STYLE);
                    } else {
                        theme = String.format(WebScripts.JS_APPLY_THEME, "#ffffff", "#0E0E0E",
                                WebScripts.DAY_ACCENT_COLOR, WebScripts.DAY_LINK_COLOR,
                                WebScripts.DAY_HIGHLIGHT_COLOR, WebScripts.DAY_BORDER_COLOR,
                                WebScripts.THEME_SHARED_STYLE);
                    }
                    String lang = String.format(WebScripts.JS_SET_LANGUAGE, AppPreferences.getInstance().getPrimaryLanguage());
                    String jsLoadScript = String.format(WebScripts.JS_SET_NIGHT_MODE, darkTheme);
                    webView.loadUrl(theme);
                    webView.loadUrl(jsLoadScript);
                    webView.loadUrl(lang);
                    webView.loadUrl(String.format(WebScripts.JS_SET_FONT_SIZE, AppPreferences.getInstance().getDetailFontSize()));
                    webView.loadUrl(WebScripts.JS_SETUP_PAGE);
                    // Exercises without audio hide the page's speaker icons, because no player is
                    // visible to play them.
                    if (exercise != null) {
                        if (exercise.getHasAudio()) {
                            webView.loadUrl(WebScripts.JS_SETUP_AUDIO);
                            webView.loadUrl(WebScripts.JS_SETUP_AUDIO_SECTIONS);
                        } else {
                            hideSpeakerElements();
                        }
                    }
                }
                // The translate script takes per-host tag lists from remote config.
                if (translationLoaded && progress == 100) {
                    String translateScript = String.format(WebScripts.JS_TRANSLATE_PAGE, RemoteConfigManager.getInstance().getTranslateTagsPerHost(), RemoteConfigManager.getInstance().getInvalidTagsPerHost());
                    webView.loadUrl(translateScript);
                }
                if (progress == 100) {
                    translationLoaded = true;
                }
            }
        });
        // The base URL gives relative script paths the BASE_URL prefix, which
        // shouldInterceptRequest relies on.
        webView.loadDataWithBaseURL(AppConfig.BASE_URL, exercise.getContent(), "text/html", "UTF-8", "");
        // Results from the controller fill the translation box. showTranslation starts these
        // requests.
        speakerController = new TranslationController(new TranslationCallback() {
            @Override
            public void onTranslated(String translation) {
                if (translationBox != null) translationBox.setVisibility(View.VISIBLE);
                if (translationView != null) translationView.setText(translation);
            }

            @Override
            public void onTranslationError(String errorMessage) {
                // Unlike onTranslated, this writes to the views without null checks.
                translationBox.setVisibility(View.VISIBLE);
                translationView.setText(errorMessage);
            }
        });
        // Called last, after audioPlayer and shadowAudioPlayerView are set, because the listener
        // touches both.
        registerKeyboardListener();
    }

    /**
     * Sets display to none on every element with class vbn_speaker or vbn_speaker_repeat, using a
     * javascript: URL.
     */
    private void hideSpeakerElements() {
        if (webView != null) {
            String s = "javascript:(" +
                    "function() {" +
                    "var elements = document.querySelectorAll([\".vbn_speaker,.vbn_speaker_repeat\"]);\n" +
                    "        for (i = 0; i < elements.length; i++) {\n" +
                    "            var e = elements[i];\n" +
                    "            e.style.display = \"none\"" +
                    "};" +
                    "        })()";
            webView.loadUrl(s);
        }
    }

    private void registerKeyboardListener() {
        // Only exercises with audio need the listener, because it only toggles the player views.
        if (!exercise.getHasAudio()) {
            return;
        }
        decorView = getActivity().getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            // Pauses before saving the speed and releasing. Clearing the field makes the speaker
            // runnables skip player work from then on.
            audioPlayer.pause();
            AppPreferences.getInstance().setSpeedAudio(audioPlayer.getSpeed());
            audioPlayer.release();
            audioPlayer = null;
        }
        if (speakerController != null) {
            // Stops the controller from delivering translations to views that are being destroyed.
            speakerController.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from the layout, stopped, and stripped of its clients before
        // destroy, so no page callbacks reach the fragment afterwards. Any exception here is
        // ignored.
        if (webView != null) {
            try {
                if (contentLayout != null) {
                    contentLayout.removeView(webView);
                }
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
        // Cleared even if the teardown threw, so posted runnables and the speaker runnables see
        // null and skip.
        webView = null;
        unregisterKeyboardListener();
        // Restores the pan mode that replaced ADJUST_RESIZE in onCreateView.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onDestroyView();
    }

    private void unregisterKeyboardListener() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key when the fragment is recreated.
        outState.putParcelable("extra_data", exercise);
    }

    @Override
    public void onResume() {
        super.onResume();
        String pref = AppPreferences.getInstance().getPrimaryLanguage();
        // If the stored code is missing from the map, the label is set to null and shows as empty.
        String languageDisplayName = LanguageRepository.getInstance(getContext()).getLanguageMap().get(pref);
        languageView.setText(languageDisplayName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language:
                showLanguagePicker();
                break;
            case R.id.info:
                // The Vietnamese locale gets drag_to_move and every other locale gets
                // drag_to_move_not_vietnamese.
                int message = R.string.drag_to_move;
                if (AppPreferences.getInstance().isVietnameseLocale()) {
                    message = R.string.drag_to_move;
                } else {
                    message = R.string.drag_to_move_not_vietnamese;
                }
                DialogHelper.showCustomNoticeDialog(getContext(),
                        R.string.info,
                        getString(message),
                        R.string.ok,
                        null);
                break;
            case R.id.close:
                // Only hides the box. lastTranslation is kept, so a language change shows it
                // again.
                translationBox.setVisibility(View.GONE);
                break;
        }
    }

    private void showLanguagePicker() {
        final String pref = AppPreferences.getInstance().getPrimaryLanguage();
        final List<String> codes = LanguageRepository.getInstance(App.getAppContext()).getLanguageCodes();
        final List<String> names = LanguageRepository.getInstance(App.getAppContext()).getLanguageNames();
        // Falls back to the first entry when the stored code is not in the list. The code and name
        // lists are read by the same index, so they must be parallel.
        int selectedIndex = codes.indexOf(pref);
        if (selectedIndex == -1) selectedIndex = 0;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.select_your_language);
        builder.items(names);
        // With this flag the callback runs on every tap, so a language is saved as soon as it is
        // touched.
        builder.alwaysCallSingleChoiceCallback();
        builder.itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                AppPreferences.getInstance().setPrimaryLanguage(codes.get(which));
                languageView.setText(names.get(which));
                // Replays the last event so it is translated into the new language. When there has
                // been no event yet, showTranslation returns at once.
                showTranslation(lastTranslation);
                return false;
            }
        });
        builder.show();
    }

    /**
     * Shows "loading", then either starts a translation through the controller or shows the
     * event's own translation. After that it shows the box and collapses the host activity's
     * panel. The host must be an ExerciseDetailActivity.
     */
    private void showTranslation(TranslationEvent event) {
        if (event == null) return;
        lastTranslation = event;

        String phrase = event.text;
        String translation = event.translation;

        if (translationView != null) {
            translationView.setText(R.string.loading);
        }

        // The controller is used when the event has no translation, or in any non-Vietnamese
        // locale. For example, outside the Vietnamese locale an event with a translation still
        // goes through the controller, and its result replaces "loading" through
        // TranslationCallback.
        if (TextUtils.isEmpty(translation) || !AppPreferences.getInstance().isVietnameseLocale()) {

            if (AppPreferences.getInstance().isVietnameseLocale()) {
                btvIntro.setPaintFlags(btvIntro.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                btvIntro.setVisibility(View.GONE);
            }
            googleIntro.setVisibility(View.VISIBLE);
            if (speakerController != null) {
                speakerController.translate(phrase);
            }
        } else {
            // An editor translation is shown as it is, with a fixed label on googleIntro.
            if (AppPreferences.getInstance().isVietnameseLocale()) {
                btvIntro.setVisibility(View.GONE);
                googleIntro.setVisibility(View.VISIBLE);
                googleIntro.setText("Biên tập viên dịch");
            } else {
                btvIntro.setVisibility(View.GONE);
                googleIntro.setVisibility(View.VISIBLE);
            }
            if (translationView != null) {
                translationView.setText(translation);
            }
        }
        if (translationBox != null) {
            translationBox.setVisibility(View.VISIBLE);
        }
        ((ExerciseDetailActivity) getActivity()).collapsePanel();
    }

    /**
     * Opens an asset by file name and throws IOException when it is absent. The stream is handed
     * to WebResourceResponse.
     */
    public static InputStream openAsset(Context context, String filename) throws IOException {
        return context.getAssets().open(filename);
    }

    @Override
    public void onActionModeStarted(final ActionMode actionMode) {
        Menu menu = actionMode.getMenu();

        // Add the phrase search item and hide the copy item
        actionMode.getMenuInflater().inflate(R.menu.phrases_menu, menu);
        actionMode.getMenu().findItem(R.id.search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The action mode is finished before the page script runs, which ends the
                // selection menu.
                actionMode.finish();
                if (webView != null) {
                    webView.loadUrl(WebScripts.JS_SEARCH_SELECTION);
                }
                return true;
            }
        });
        actionMode.getMenu().findItem(R.id.search).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        actionMode.getMenu().findItem(R.id.copy).setVisible(false);
    }

    /**
     * The page calls onKeyDoneClickCallback to hide the soft keyboard from the WebView.
     */
    private class KeyboardBridge {
        @JavascriptInterface
        public void onKeyDoneClickCallback() {
            KeyboardUtils.hideKeyboard(webView);
        }
    }
}
