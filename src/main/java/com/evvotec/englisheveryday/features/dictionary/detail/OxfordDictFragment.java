/*
 * Shows a word's Oxford entry in a WebView and lets definition links inside it be followed without
 * leaving the screen. The first word comes from the "extra_word" argument and goes to
 * `OxfordDictPresenter`. The presenter is also kept in `dictPresenter`, so a tapped definition
 * link can start a new lookup on the same model; that result then reaches `onDataLoaded` and
 * replaces the page. A link's "#" fragment is held in `anchor` until the next page finishes
 * loading and is then scrolled into view. Back presses first step back through the WebView
 * history.
 */
package com.evvotec.englisheveryday.features.dictionary.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.features.dictionary.BackPressHandler;
import com.evvotec.englisheveryday.features.dictionary.DictionaryListener;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseFragment;

import org.greenrobot.eventbus.EventBus;

public class OxfordDictFragment extends RefreshBaseFragment<OxfordWordModel> implements DictionaryListener, BackPressHandler {

    private WebView webView;

    private String word;
    /**
     * Element id to scroll to after the next page load; null or empty means no scrolling.
     */
    private String anchor;
    private OxfordDictPresenter dictPresenter;

    public OxfordDictFragment() {

    }

    private void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null) {
            word = getArguments().getString("extra_word");
        }
    }

    @Override
    protected int getBlankLayoutId() {
        return R.layout.dict_blank_layout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_oxford_offline_dictionary;
    }

    @Override
    public void onDataLoaded(OxfordWordModel model) {
        super.onDataLoaded(model);
        // If the lookup missed or the built HTML is empty, no page is loaded and only the progress
        // indicator is hidden.
        if (model.getWordDict() == null || TextUtils.isEmpty(model.buildContent(getContext()))) {
            hideProgress();
        } else {
            String html = model.buildContent(getContext());
            // This asset base URL makes relative resource references in the template resolve
            // against the app's bundled `oxford` asset folder.
            webView.loadDataWithBaseURL("file:///android_asset/oxford/", html, "text/html", "UTF-8", null);
        }
    }

    @Override
    public ModelPresenter<OxfordWordModel> createPresenter() {
        // The presenter is kept in a field so that link taps can call its `loadWord` directly.
        return dictPresenter = new OxfordDictPresenter(getContext(), this, word);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // `word` must be set before `super.onCreate` in case the base class creates the presenter
        // there.
        readArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        word = null;
        anchor = null;
        if (dictPresenter != null) {
            // Once the presenter is destroyed and the reference cleared, link taps start no
            // lookup, because they check `dictPresenter` for null.
            dictPresenter.destroy();
            dictPresenter = null;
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
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.content_layout);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Scroll to the section named in the link's fragment, once
                if (!TextUtils.isEmpty(anchor)) {
                    // Uses the `webView` field rather than the callback's `view` argument;
                    // `anchor` is inserted as-is as the element id.
                    webView.loadUrl("javascript:document.getElementById(\"" + anchor + "\").scrollIntoView()");
                    anchor = "";
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Any URL without the Oxford definition path is passed to
                // `EventTracker.openCustomTab` and consumed, so it is never loaded in this
                // WebView.
                if (!url.contains("https://www.oxfordlearnersdictionaries.com/definition/english/")) {
                    EventTracker.openCustomTab(getContext(), url);
                    return true;
                } else if (!TextUtils.isEmpty(url)) {
                    // Definition links are looked up in the offline dictionary instead
                    String[] split = url.split("/");
                    if (split.length > 0 && dictPresenter != null) {
                        // Example: `.../definition/english/run_1#run_1__3` has the last segment
                        // `run_1#run_1__3`, so `word` becomes `run_1` and `anchor` becomes
                        // `run_1__3`. Without a "#", `anchor` keeps its current value.
                        word = split[split.length - 1];
                        if (word != null && word.contains("#")) {
                            String[] split2 = word.split("#");
                            word = split2[0];
                            anchor = split2[1];
                        }
                        dictPresenter.loadWord(word);
                    }
                    // The link is consumed even when no lookup could be started, so the WebView
                    // does not navigate to the site.
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }
        });
    }

    @Override
    public boolean handleBackPress() {
        if (webView == null) {
            return false;
        }
        // Returning true means the back press went back in the page history; returning false
        // leaves it to the caller.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }
}
