/*
 * Gives the folder-list presenter a VocabFolderLoader as its data model. It keeps that loader so
 * release can stop it from listening later. If createModel has not run yet, dataSource is null and
 * release does nothing.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.content.Context;

import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.features.vocabulary.data.remote.VocabFolderLoader;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class FolderListController extends ListPresenter<VocabFolder> {

    private VocabFolderLoader dataSource;
    public FolderListController(Context context, ListView listView) {
        super(context, listView);
    }

    @Override
    protected PagedListDataSource<VocabFolder> createModel() {
        dataSource = new VocabFolderLoader();
        return dataSource;
    }

    public void release() {
        if (dataSource != null) {
            dataSource.stopListening();
        }
    }
}
