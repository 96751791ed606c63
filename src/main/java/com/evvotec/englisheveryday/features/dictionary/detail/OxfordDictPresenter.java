/*
 * Presenter for `OxfordWordModel` that starts the first lookup in `start` and can rerun lookups
 * for other words on the same model instance.
 */
package com.evvotec.englisheveryday.features.dictionary.detail;

import android.content.Context;

import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.ModelView;

public class OxfordDictPresenter extends ModelPresenter<OxfordWordModel> {

    private String word;
    private OxfordWordModel cachedModel;

    public OxfordDictPresenter(Context context, ModelView<OxfordWordModel> view, String word) {
        super(context, view);
        // A null word becomes "", so the first lookup is never given null.
        this.word = word == null ? "" : word;
    }

    @Override
    public void start() {
        // The lookup starts only after the base start has run, and only if a model exists.
        super.start();
        if (model != null) {
            model.loadWord(word);
        }
    }

    @Override
    protected OxfordWordModel createModel() {
        // Every call returns the same model instance, so its cached template is kept across calls.
        if (cachedModel == null) {
            cachedModel = new OxfordWordModel();
        }
        return cachedModel;
    }

    public void loadWord(String word) {
        if (model != null) {
            // Listeners are removed before being added back, so repeated lookups do not register
            // this presenter more than once, and a presenter that had been detached is reattached.
            model.removeDataChangeListener(this);
            model.removeErrorListener(this);
            model.addDataChangeListener(this);
            model.addErrorListener(this);
            model.loadWord(word);
        }
    }
}
