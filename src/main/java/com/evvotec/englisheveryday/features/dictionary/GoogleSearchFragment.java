/*
 * Builds a dictionary tab that shows web search results for one word. newInstance stores the word
 * under "extra_word", and onCreateView creates a GoogleSearchDictView and runs the search in it.
 * The host calls pauseWebView and resumeWebView to stop and restart the web view inside while the
 * tab is hidden or shown.
 */
package com.evvotec.englisheveryday.features.dictionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.features.dictionary.floatdict.GoogleSearchDictView;

/**
 * Dictionary tab showing web search results for the word; the page is the floating dictionary's
 * GoogleSearchDictView. The host pauses its web view while another tab is shown.
 */
public class GoogleSearchFragment extends BaseFragment {

    public static GoogleSearchFragment newInstance(String word) {
        Bundle args = new Bundle();
        args.putString("extra_word", word);
        GoogleSearchFragment fragment = new GoogleSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GoogleSearchDictView view = new GoogleSearchDictView(getContext(), "Google search");
        view.search(getArguments().getString("extra_word"));
        return view;
    }

    public void resumeWebView() {
        // Before onCreateView, or after the view is destroyed, getView is null and the call does
        // nothing. A WebView with id webView must be inside the page, or the lookup returns null
        // and onResume throws.
        if (getView() != null) {
            ((WebView) getView().findViewById(R.id.webView)).onResume();
        }
    }

    /**
     * The same null guard as resumeWebView; onPause pauses what the page can pause while another
     * tab is shown.
     */
    public void pauseWebView() {
        if (getView() != null) {
            ((WebView) getView().findViewById(R.id.webView)).onPause();
        }
    }
}
