package com.evvotec.englisheveryday.features.home;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.features.home.loaders.AdLoader2;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.ModelView;

/**
 * Presenter for AllTopicFragment. Its model is an AdLoader2 built on RetrofitClient's default API.
 */
public class AllTopicPresenter extends ModelPresenter<AdLoader2> {

    public AllTopicPresenter(Context context, ModelView<AdLoader2> view) {
        super(context, view);
    }

    @Override
    protected AdLoader2 createModel() {
        return new AdLoader2(RetrofitClient.getDefaultApi());
    }
}
