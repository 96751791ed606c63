package com.evvotec.englisheveryday.features.dictionary.floatdict;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.dictionary.AnhVietDictActivity;
import com.evvotec.englisheveryday.features.dictionary.detail.AnhVietDictModel;
import com.evvotec.englisheveryday.database2.BaseDatabase;

public class AnhVietDictView extends LinearLayout implements DictView {

    private WebView webView;
    private AnhVietDictModel dictModel;
    private View notFoundView;
    private String lastWord;
    private ProgressBar progressBar;

    public AnhVietDictView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_float_dictionary, this, true);

        notFoundView = view.findViewById(R.id.not_found);
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(com.facebook.R.id.progress_bar);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // links inside the dictionary HTML point to other words
                if (url.startsWith("file:///")) {
                    String word = Uri.decode(url.substring("file:///".length()));
                    AnhVietDictActivity.startInNewTask(getContext(), word);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public void search(String word) {
        // A null word never matches, so it always passes this check.
        if (word != null && word.equals(lastWord)) {
            return;
        }
        // When this gate fails nothing changes, not even lastWord, so the same word is tried again
        // on the next call.
        if (BaseDatabase.isOfflineDictEnabled() && App.isProUser()) {
            lastWord = word;
            // Detaching the old model's listeners keeps a late result for the previous word from
            // overwriting the current page.
            if (dictModel != null)
                dictModel.clearListeners();
            dictModel = new AnhVietDictModel(word);
            dictModel.addDataChangeListener(new DataChangeListener() {
                @Override
                public void onDataChanged() {
                    // Found means a non-null entry whose getM() text is non-empty.
                    if (dictModel.getWordDict() != null && !TextUtils.isEmpty(dictModel.getWordDict().getM())) {
                        notFoundView.setVisibility(GONE);
                        String content = dictModel.buildContent(App.getInstance());
                        webView.loadDataWithBaseURL("file:///", content, "text/html", "UTF-8", null);
                    } else {
                        notFoundView.setVisibility(VISIBLE);
                    }
                    progressBar.setVisibility(GONE);
                }
            });
            dictModel.addErrorListener(new ErrorListener() {
                @Override
                public void onError(AppException e) {
                    progressBar.setVisibility(GONE);
                    notFoundView.setVisibility(VISIBLE);
                }
            });
            // Progress shows before loadWord so that the listeners' hide always comes after it,
            // even if the model reports at once.
            progressBar.setVisibility(VISIBLE);
            notFoundView.setVisibility(GONE);
            dictModel.loadWord();
        }
    }

    @Override
    public String getDictTitle() {
        return "Anh Viet";
    }
}
