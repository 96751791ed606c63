/*
 * Shows the glosbe.com page translating an English word into the user's primary language in a
 * JavaScript-enabled, caching WebView. Requests matched by UrlBlocker get an empty response
 * instead of loading. The progress bar shows when a page starts and hides when it finishes or
 * progress reaches 100. search stores the word, and loadGlosbePage builds the URL from it and the
 * language.
 */
package com.evvotec.englisheveryday.features.dictionary.floatdict;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.service.adblock.UrlBlocker;
import com.evvotec.englisheveryday.analytics.AppPreferences;

import java.io.ByteArrayInputStream;

public class GlosbeDictView extends LinearLayout implements DictView {

    private String title = "";
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Starts empty, so a first search for an empty word is skipped as a repeat.
     */
    private String word = "";
    private UrlBlocker adBlocker;

    public GlosbeDictView(Context context, String title) {
        super(context);
        this.title = title;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_float_dictionary, this, true);

        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(com.facebook.R.id.progress_bar);
        adBlocker = new UrlBlocker(App.getInstance());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // blocked requests get an empty response
                if (adBlocker != null && adBlocker.shouldBlock(request.getUrl().toString())) {
                    // An empty text/plain body stands in for the blocked resource, so the page
                    // carries on without it.
                    ByteArrayInputStream emptyInputStream = new ByteArrayInputStream("".getBytes());
                    return new WebResourceResponse("text/plain", "utf-8", emptyInputStream);
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar here as well as in onPageFinished, so whichever signal comes first
                // ends the spinner.
                if (newProgress == 100 && progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
            }
        });
    }

    private void loadGlosbePage() {
        // An empty preference falls back to en, giving the path en/en/word.
        String targetLang = AppPreferences.getInstance().getPrimaryLanguage();
        if (TextUtils.isEmpty(targetLang)) {
            targetLang = "en";
        }
        // Only these two Chinese tags collapse to zh; any other tag, such as pt-BR, goes into the
        // path unchanged.
        if (targetLang.equalsIgnoreCase("zh-TW") || targetLang.equalsIgnoreCase("zh-CN"))
            targetLang = "zh";
        // For example, language "zh-CN" and word "apple" give the path "en/zh/apple". Unlike the
        // other web views, there is no empty-word check here; a null word loads nothing.
        if (word == null) {
            return;
        }
        // Uri.encode escapes spaces and reserved characters, so red apple becomes red%20apple in
        // the path.
        webView.loadUrl(String.format("https://glosbe.com/en/%1$s/%2$s", targetLang, Uri.encode(word)));
    }

    @Override
    public void search(String word) {
        // A null word never matches, so search(null) clears the stored word and loads nothing; the
        // previous word then loads again on its next search.
        if (word != null && word.equals(this.word)) {
            return;
        }
        this.word = word;
        loadGlosbePage();
    }

    @Override
    public String getDictTitle() {
        return title;
    }
}
