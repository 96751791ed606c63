package com.evvotec.englisheveryday.features.dictionary;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.features.dictionary.lookup.AnhVietRequest;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.ModelView;

/**
 * Presenter for one lookup, with the word fixed at construction.
 */
public class DictionaryPresenter extends ModelPresenter<AnhVietRequest> {

    private String word;

    public DictionaryPresenter(Context context, ModelView<AnhVietRequest> view, String word) {
        super(context, view);
        this.word = word;
    }

    @Override
    public void start() {
        super.start();
        // The word is pushed into the model after super.start has created it. If no model
        // exists, nothing happens.
        if (model != null) ((AnhVietRequest)model).fetch(word);
    }

    @Override
    protected AnhVietRequest createModel() {
        return new AnhVietRequest(RetrofitClient.getDefaultApi());
    }

}
