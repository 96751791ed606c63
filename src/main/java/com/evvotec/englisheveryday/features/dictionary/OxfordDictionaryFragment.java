package com.evvotec.englisheveryday.features.dictionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.features.dictionary.floatdict.WebDictView;

/**
 * Dictionary tab for a source the app has no own page for: loads the source's format URL with the
 * word in place of %s (the floating dictionary's WebDictView). The Oxford tab itself is
 * OxfordDictionaryFragment2.
 */
public class OxfordDictionaryFragment extends BaseFragment {

    public static OxfordDictionaryFragment newInstance(String formatUrl, String word) {
        Bundle args = new Bundle();
        args.putString("extra_format_url", formatUrl);
        args.putString("extra_word", word);
        OxfordDictionaryFragment fragment = new OxfordDictionaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebDictView view = new WebDictView(getContext(), "", getArguments().getString("extra_format_url"));
        view.search(getArguments().getString("extra_word"));
        return view;
    }
}
