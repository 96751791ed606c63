/*
 * Presenter for the folder word list: it carries the folder key given at construction and builds a
 * FolderWordLoader on the default API for that key, so its list holds only that folder's words.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.FolderWordLoader;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class WordListPresenter extends ListPresenter<Word> {
    private String writtenFolderKey;

    public WordListPresenter(Context context, String writtenFolderKey, ListView view) {
        super(context, view);
        this.writtenFolderKey = writtenFolderKey;
    }


    @Override
    protected PagedListDataSource<Word> createModel() {
        // Each model created is bound to the same folder key; changing folders needs a new
        // presenter.
        FolderWordLoader wordLoader = new FolderWordLoader(RetrofitClient.getDefaultApi(), writtenFolderKey);
        return wordLoader;
    }


}
