package com.evvotec.englisheveryday.features.dictionary.detail;

import android.content.Context;

import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.ModelView;

/**
 * Builds one AnhVietDictModel for the word passed in.
 */
public class AnhVietDictPresenter extends ModelPresenter<AnhVietDictModel> {

    private String word;

    public AnhVietDictPresenter(Context context, ModelView<AnhVietDictModel> view, String word) {
        super(context, view);
        this.word = word;
    }

    @Override
    public void start() {
        // The lookup starts only after the base start has run, and only if the base class has
        // already created a model.
        super.start();
        if (model != null) {
            model.loadWord();
        }
    }

    @Override
    protected AnhVietDictModel createModel() {
        return new AnhVietDictModel(word);
    }
}
