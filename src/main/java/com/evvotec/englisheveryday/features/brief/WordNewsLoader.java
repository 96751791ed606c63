/*
 * Presenter whose model is a SingleBriefLoader over the default Retrofit API, fetching NewsV2
 * items for the word given at construction.
 */
package com.evvotec.englisheveryday.features.brief;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.features.brief.loaders.SingleBriefLoader;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class WordNewsLoader extends ListPresenter<NewsV2> {

    private String word;

    public WordNewsLoader(Context context, ListView view, String word) {
        super(context, view);
        this.word = word;
    }

    @Override
    protected PagedListDataSource<NewsV2> createModel() {
        // Each createModel call builds a new loader, always with the same stored word.
        PagedListDataSource<NewsV2> model = new SingleBriefLoader(
                RetrofitClient.getDefaultApi(),
                word
        );

        return model;
    }
}
