/*
 * Gives the podcast screen its model: createModel builds a PodcastPresenter on the default API
 * client, and the base class keeps the context and the view passed to the constructor.
 */
package com.evvotec.englisheveryday.newsfeed;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.ModelView;

public class PodcastPresenterFactory  extends ModelPresenter<PodcastPresenter> {

    public PodcastPresenterFactory(Context context, ModelView<PodcastPresenter> modelView) {
        super(context, modelView);
    }

    @Override
    protected PodcastPresenter createModel() {
        return new PodcastPresenter(RetrofitClient.getDefaultApi());
    }

}
