/*
 * Shows dictionary entries built by OxfordWordModel in a WebView. search asks the model to load a
 * word, the model notifies dataListener, and dataListener renders the built HTML into the WebView.
 * Taps on definition links inside that page go back through the same model. Such a link may carry
 * an anchor, which is saved in scrollTarget and scrolled to when the next page finishes.
 * currentWord is shared by search and link handling, so a repeated request for the word already
 * shown is skipped.
 */
package com.evvotec.englisheveryday.features.dictionary.floatdict;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.database2.BaseDatabase;
import com.evvotec.englisheveryday.features.dictionary.detail.OxfordWordModel;

public class EnglishDictView extends LinearLayout implements DictView {
    private OxfordWordModel dictModel;
    private WebView webView;
    private String currentWord = "";
    /**
     * Anchor taken from a clicked link's fragment; onPageFinished uses it once and then clears it.
     */
    private String scrollTarget;

    private DataChangeListener dataListener = new DataChangeListener() {
        @Override
        public void onDataChanged() {
            if (dictModel.getWordDict() != null && !TextUtils.isEmpty(dictModel.buildContent(getContext()))) {
                String html = dictModel.buildContent(getContext());
                // The asset base URL lets relative references in the generated HTML resolve
                // against files in the app's oxford asset folder.
                webView.loadDataWithBaseURL("file:///android_asset/oxford/", html, "text/html", "UTF-8", null);
            }
        }
    };

    public EnglishDictView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        webView = inflater.inflate(R.layout.view_oxford_dictionary, this, true).findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!TextUtils.isEmpty(scrollTarget)) {
                    webView.loadUrl("javascript:document.getElementById(\"" + scrollTarget + "\").scrollIntoView()");
                    // Cleared so later page loads do not scroll to the same anchor again.
                    scrollTarget = "";
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links outside the Oxford definition pages are handed off; definition links load the word here
                if (!url.contains("https://www.oxfordlearnersdictionaries.com/definition/english/")) {
                    EventTracker.openCustomTab(getContext(), url);
                } else if (!TextUtils.isEmpty(url)) {
                    // Example: a link ending in /definition/english/take#sense gives currentWord
                    // "take" and scrollTarget "sense".
                    String[] paths = url.split("/");
                    if (paths.length > 0 && dictModel != null) {
                        currentWord = paths[paths.length - 1];
                        if (currentWord != null && currentWord.contains("#")) {
                            String[] temp = currentWord.split("#");
                            currentWord = temp[0];
                            scrollTarget = temp[1];
                        }
                        dictModel.loadWord(currentWord);
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Returning true keeps the WebView from navigating to the link itself; the model
                // reload or the custom tab handles it instead.
                return true;
            }
        });
        dictModel = new OxfordWordModel();
        dictModel.addDataChangeListener(dataListener);
    }

    @Override
    public void search(String query) {
        if (query != null && query.equals(currentWord))
            return;
        // Returns before currentWord is updated, so the same query can be retried once the
        // database and dictionary are ready.
        if (!BaseDatabase.isDatabaseAvailable(true) || !App.isDictionaryReady()) {
            return;
        }
        currentWord = query;
        dictModel.loadWord(query);
    }

    @Override
    public String getDictTitle() {
        return App.getInstance().getString(R.string.title_english_dict);
    }
}
