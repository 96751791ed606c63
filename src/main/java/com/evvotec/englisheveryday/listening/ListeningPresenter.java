/*
 * Presenter for the listening tab: builds its model, a ListeningListPresenter over the default
 * Retrofit API, and passes the view to the ModelPresenter base.
 */
package com.evvotec.englisheveryday.listening;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.ModelView;

public class ListeningPresenter extends ModelPresenter<ListeningListPresenter> {

    public ListeningPresenter(Context context, ModelView<ListeningListPresenter> modelView) {
        super(context, modelView);
    }

    @Override
    protected ListeningListPresenter createModel() {
        return new ListeningListPresenter(RetrofitClient.getDefaultApi());
    }
}
