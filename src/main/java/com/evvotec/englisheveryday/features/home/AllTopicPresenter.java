/*
 * Supplies the topic screen's model through the ModelPresenter base, which is given the context
 * and the fragment as its view.
 */
package com.evvotec.englisheveryday.features.home;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.features.home.loaders.TopicLoader;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.ModelView;

/**
 * Presenter for AllTopicFragment. Its model is a TopicLoader built on RetrofitClient's default API.
 */
public class AllTopicPresenter extends ModelPresenter<TopicLoader> {

    public AllTopicPresenter(Context context, ModelView<TopicLoader> view) {
        super(context, view);
    }

    @Override
    protected TopicLoader createModel() {
        // Each call builds a new loader bound to the default API.
        return new TopicLoader(RetrofitClient.getDefaultApi());
    }
}
