/*
 * Loads the page for a word from a caller-supplied URL format into a JavaScript-enabled, caching
 * WebView, so one class serves several web dictionaries. Requests matched by UrlBlocker get an
 * empty response. The progress bar shows on page start and hides on finish or at 100 percent
 * progress. search stores the word, and loadPage fills it into the format.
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

import java.io.ByteArrayInputStream;

public class WebDictView extends LinearLayout implements DictView {

    private String title = "";
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Starts empty, so an initial empty search is skipped as a repeat.
     */
    private String word = "";
    private UrlBlocker adBlocker;
    /**
     * String.format pattern in which the URL-encoded word replaces the first %s; extra arguments
     * are ignored, so a format without %s loads unchanged.
     */
    private String urlFormat;

    public WebDictView(Context context, String title, String urlFormat) {
        super(context);
        this.title = title;
        this.urlFormat = urlFormat;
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
                    // An empty text/plain body replaces the blocked resource so the rest of the
                    // page still loads.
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
                // Hides the bar once progress hits 100, even if onPageFinished comes later.
                if (newProgress == 100 && progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
            }
        });
    }

    private void loadPage() {
        // Null or empty words load nothing. The format must consume at most one argument, since
        // String.format throws MissingFormatArgumentException when more are needed.
        if (webView != null && !TextUtils.isEmpty(word)) {
            // The URL-encoded word replaces %s. A null format loads an empty URL.
            webView.loadUrl(String.format(urlFormat == null ? "" : urlFormat, Uri.encode(word)));
        }
    }

    @Override
    public void search(String word) {
        // Null never equals the stored word, so search(null) clears it without loading; the
        // previous word then reloads on its next search.
        if (word != null && word.equals(this.word)) {
            return;
        }
        this.word = word;
        loadPage();
    }

    @Override
    public String getDictTitle() {
        return title;
    }
}
