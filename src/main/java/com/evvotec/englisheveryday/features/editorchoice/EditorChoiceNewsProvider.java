/*
 * Presenter for the full audio list. Its model is a BriefNewsDataSource on the default API
 * service, which gives paged audio news with ad entries when they are enabled.
 */
package com.evvotec.englisheveryday.features.editorchoice;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class EditorChoiceNewsProvider extends ListPresenter<NewsV2> {
    public EditorChoiceNewsProvider(Context context, ListView view) {
        super(context, view);
    }

    @Override
    protected PagedListDataSource<NewsV2> createModel() {
        return new BriefNewsDataSource(RetrofitClient.getDefaultApi());
    }
}
