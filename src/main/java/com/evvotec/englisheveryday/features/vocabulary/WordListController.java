/*
 * Gives the word-list presenter a WordLoader built from the folder and the folder-mode flag passed
 * to the constructor. createModel makes a new loader on each call and, unlike
 * FolderListController, keeps no reference to it, so this class has no way to stop that loader
 * later.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.content.Context;

import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.WordLoader;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class WordListController extends ListPresenter<Word> {
    private boolean isFolderMode;
    private VocabFolder folder;
    public WordListController(Context context, boolean isFolderMode, VocabFolder folder, ListView listView) {
        super(context, listView);
        this.folder = folder;
        this.isFolderMode = isFolderMode;
    }

    @Override
    protected PagedListDataSource<Word> createModel() {
        return new WordLoader(folder, isFolderMode);
    }
}
