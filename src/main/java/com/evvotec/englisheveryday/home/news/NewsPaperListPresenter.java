/*
 * Supplies the news-paper screen's model. createModel returns a NewsPapersLoader built on
 * RetrofitClient's default ApiService, and the context and ModelView given to the constructor are
 * passed on to ModelPresenter.
 */
package com.evvotec.englisheveryday.home.news;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.ModelView;

public class NewsPaperListPresenter extends ModelPresenter<NewsPapersLoader>  {
    public NewsPaperListPresenter(Context context, ModelView<NewsPapersLoader> modelView) {
        super(context, modelView);
    }

    @Override
    protected NewsPapersLoader createModel() {
        return new NewsPapersLoader(RetrofitClient.getDefaultApi());
    }
}
