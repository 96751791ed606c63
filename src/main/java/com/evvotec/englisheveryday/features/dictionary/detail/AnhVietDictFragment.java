/*
 * Shows one word's dictionary entry from an `AnhVietDictModel` in a WebView. The word comes from
 * the "extra_word" argument and is handed to `AnhVietDictPresenter`. The loaded model comes back
 * through `onDataLoaded`, which either hides the progress indicator or renders the model's HTML.
 * Links inside the rendered entry open a new dictionary screen for the linked word. The fragment
 * is registered with the default `EventBus` from `onCreate` until `onDestroy`.
 */
package com.evvotec.englisheveryday.features.dictionary.detail;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.features.dictionary.AnhVietDictActivity;
import com.evvotec.englisheveryday.features.dictionary.DictionaryMarker;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseFragment;

import org.greenrobot.eventbus.EventBus;

public class AnhVietDictFragment extends RefreshBaseFragment<AnhVietDictModel> implements DictionaryMarker {

    private WebView webView;

    private String word;

    public AnhVietDictFragment() {

    }

    /**
     * Leaves `word` null when no arguments were set; `savedInstanceState` is not consulted.
     */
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
        return R.layout.fragment_anh_viet_dict;
    }

    @Override
    public void onDataLoaded(AnhVietDictModel model) {
        super.onDataLoaded(model);
        // An entry that is missing or whose meaning text (`getM`) is empty loads no page and only
        // hides the progress indicator.
        if (model.getWordDict() == null || TextUtils.isEmpty(model.getWordDict().getM())) {
            hideProgress();
        } else {
            String html = model.buildContent(getContext().getApplicationContext());
            webView.loadDataWithBaseURL("file:///", html, "text/html", "UTF-8", null);
        }
    }

    @Override
    public ModelPresenter<AnhVietDictModel> createPresenter() {
        return new AnhVietDictPresenter(getContext(), this, word);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // `word` is read before `super.onCreate`, so it is already set if the base class calls
        // `createPresenter` there.
        readArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // WebView teardown errors are swallowed so that the field clearing and the `EventBus`
            // unregister below are still reached.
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
        word = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.content_layout);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links in the entry point to other words; open them in a new dictionary screen
                if (url.startsWith("file:///")) {
                    String word = Uri.decode(url.substring("file:///".length()));
                    AnhVietDictActivity.start(getContext(), word);
                    // Returning true keeps the WebView from navigating itself; any other URL falls
                    // through to the default handling.
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
    }
}
