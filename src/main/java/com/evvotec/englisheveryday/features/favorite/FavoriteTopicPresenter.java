/*
 * Presenter for the favorite-topics screen: it hands the context and view to ModelPresenter and,
 * through createModel, supplies a FavoriteTopicsModel built on the default Retrofit API.
 */
package com.evvotec.englisheveryday.features.favorite;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.features.favorite.model.FavoriteTopicsModel;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.ModelView;

public class FavoriteTopicPresenter extends ModelPresenter<FavoriteTopicsModel> {

    public FavoriteTopicPresenter(Context context, ModelView<FavoriteTopicsModel> view) {
        super(context, view);
    }

    @Override
    protected FavoriteTopicsModel createModel() {
        return new FavoriteTopicsModel(RetrofitClient.getDefaultApi());
    }
}
