package com.evvotec.englisheveryday.features.vocabulary;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.VocabOverviewRequest;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.ModelView;

/**
 * Presenter whose model is a VocabOverviewRequest built on RetrofitClient's default API. The
 * context and ModelView go straight to ModelPresenter, which decides when createModel runs and how
 * the view receives results.
 */
public class VocabularyLoader extends ModelPresenter<VocabOverviewRequest> {

    public VocabularyLoader(Context context, ModelView<VocabOverviewRequest> modelView) {
        super(context, modelView);
    }

    @Override
    protected VocabOverviewRequest createModel() {
        // Builds a new request on each call and keeps no reference to it here.
        VocabOverviewRequest model = new VocabOverviewRequest(RetrofitClient.getDefaultApi());
        return model;
    }
}
