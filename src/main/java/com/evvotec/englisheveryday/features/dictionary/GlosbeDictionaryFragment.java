/*
 * Builds a dictionary tab that looks up one word on a Glosbe page. newInstance stores the word in
 * the arguments under "extra_word". onCreateView reads it back and hands it to a new
 * GlosbeDictView, which becomes the fragment's whole view.
 */
package com.evvotec.englisheveryday.features.dictionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.features.dictionary.floatdict.GlosbeDictView;

/**
 * Dictionary tab showing the Glosbe page of the word; the page is the floating dictionary's
 * GlosbeDictView.
 */
public class GlosbeDictionaryFragment extends BaseFragment {

    public static GlosbeDictionaryFragment newInstance(String word) {
        Bundle args = new Bundle();
        args.putString("extra_word", word);
        GlosbeDictionaryFragment fragment = new GlosbeDictionaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GlosbeDictView view = new GlosbeDictView(getContext(), "Glosbe");
        // The word comes from the arguments, which the system restores when it recreates the
        // fragment. The search runs on every onCreateView, so a tab whose view was destroyed loads
        // the page again when it comes back.
        view.search(getArguments().getString("extra_word"));
        return view;
    }
}
