/*
 * Shows Google web search results for the word in a JavaScript-enabled, caching WebView. search
 * stores the word, and loadGoogleSearch builds the query URL from it. The progress bar shows when
 * a page starts and hides when it finishes or progress reaches 100.
 */
package com.evvotec.englisheveryday.features.dictionary.floatdict;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app4english.learnenglishwithnews.R;

public class GoogleSearchDictView extends LinearLayout implements DictView {

    private String title = "";
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Starts empty, so searching an empty word first is skipped, and later empty or null words
     * load nothing.
     */
    private String word = "";

    public GoogleSearchDictView(Context context, String title) {
        super(context);
        this.title = title;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_float_dictionary, this, true);

        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(com.facebook.R.id.progress_bar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_DEFAULT uses cached resources when valid and the network otherwise.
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
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar as soon as progress hits 100, even before onPageFinished arrives.
                if (newProgress == 100 && progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
            }
        });
    }

    private void loadGoogleSearch() {
        // Null or empty words and a missing WebView load nothing, leaving the previous page shown.
        if (webView != null && !TextUtils.isEmpty(word)) {
            // The word is URL-encoded, so "red apple" is sent as "q=red%20apple".
            webView.loadUrl(String.format("https://www.google.com/search?q=%s", Uri.encode(word)));
        }
    }

    @Override
    public void search(String word) {
        // Null always passes, clearing the stored word so that the previous word reloads if
        // searched again.
        if (word != null && word.equals(this.word)) {
            return;
        }
        this.word = word;
        loadGoogleSearch();
    }

    @Override
    public String getDictTitle() {
        return title;
    }
}
