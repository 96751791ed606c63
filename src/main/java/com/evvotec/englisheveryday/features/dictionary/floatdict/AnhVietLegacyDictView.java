package com.evvotec.englisheveryday.features.dictionary.floatdict;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.DictionaryResponse;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.dictionary.AnhVietDictActivity;
import com.evvotec.englisheveryday.features.dictionary.lookup.AnhVietRequest;

public class AnhVietLegacyDictView extends LinearLayout implements DictView {

    private WebView webView;
    private AnhVietRequest lookupTask;
    private View notFoundView;
    private String lastWord;
    private ProgressBar progressBar;

    public AnhVietLegacyDictView(Context context) {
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
        // Null never equals lastWord, so a null word always starts a lookup.
        if (word != null && word.equals(lastWord)) {
            return;
        }
        lastWord = word;
        // Detaching the old request's listeners keeps a late response for the previous word from
        // replacing the current page.
        if (lookupTask != null)
            lookupTask.clearListeners();
        lookupTask = new AnhVietRequest(RetrofitClient.getDefaultApi());
        lookupTask.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                DictionaryResponse.DictionaryEntry dictData;
                // The entry is shown only when the result, its data and isFound() all hold;
                // dictData is assigned inside the condition so the HTML below comes from that same
                // entry.
                if (lookupTask.getResult2() != null && lookupTask.getResult2().getData() != null &&
                        (dictData = lookupTask.getResult2().getData()).isFound()) {
                    notFoundView.setVisibility(GONE);
                    String content = dictData.getDictHtml(App.getInstance());
                    webView.loadDataWithBaseURL("file:///", content, "text/html", "UTF-8", null);
                } else {
                    notFoundView.setVisibility(VISIBLE);
                }
                progressBar.setVisibility(GONE);
            }
        });
        lookupTask.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                progressBar.setVisibility(GONE);
                notFoundView.setVisibility(VISIBLE);
            }
        });
        // Progress shows before fetch so that any listener's hide comes after it, even if the
        // request reports at once.
        progressBar.setVisibility(VISIBLE);
        notFoundView.setVisibility(GONE);
        lookupTask.fetch(word);
    }

    @Override
    public String getDictTitle() {
        return "Anh Viet";
    }
}
