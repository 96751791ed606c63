/*
 * Shows the live Oxford Learner's Dictionaries search page for a word in a WebView. A progress bar
 * stays visible from a load's start to its finish. After every finished page, the script held in
 * App.oxfordPageScript, if there is one, is run inside an immediately invoked function. search
 * skips reloading when the query equals the last one searched.
 */
package com.evvotec.englisheveryday.features.dictionary.floatdict;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.utils.common.Logs;

public class OxfordDictView extends LinearLayout implements DictView {
    private WebView webView;
    private ProgressBar progressBar;
    private String currentWord = "";
    private String pendingQuery;

    public OxfordDictView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_oxford_dictionary, this, true);
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progress_bar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logs.log("DevTag", "onPageFinished url : " + url);
                if (!TextUtils.isEmpty(App.getInstance().oxfordPageScript)) {
                    // Wrapping the script in a function keeps its variables out of the page's
                    // global scope.
                    webView.loadUrl("javascript:(function() { " + App.getInstance().oxfordPageScript + "})()");
                }
                pendingQuery = "";
                progressBar.setVisibility(GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logs.log("DevTag", "shouldOverrideUrlLoading url : " + url);

                // Only logs; the default handling lets the WebView follow links itself, so pages
                // and redirects stay inside this view.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public void search(String query) {
        if (query != null && query.equals(currentWord))
            return;
        currentWord = query;
        // Uri.encode percent-escapes the query, so "look up" becomes q=look%20up.
        String url = String.format("https://www.oxfordlearnersdictionaries.com/search/english/?q=%s", Uri.encode(query));
        webView.loadUrl(url);
        // Shown right away instead of waiting for onPageStarted.
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public String getDictTitle() {
        return "Oxford";
    }
}
