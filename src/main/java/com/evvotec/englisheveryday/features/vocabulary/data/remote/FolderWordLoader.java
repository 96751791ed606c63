/*
 * Loads the preview word list of one folder through the API service as a single page. fetchPage
 * ignores the page and size it is given and enqueues the preview call for the stored folder ID,
 * with this loader as the callback. canLoadMore always returns false, so no second page is ever
 * requested. extractItems unpacks the response's word list, and gives an empty list when the
 * response carries no data.
 */
package com.evvotec.englisheveryday.features.vocabulary.data.remote;

import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.entities.WordListResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.Collections;
import java.util.List;

public class FolderWordLoader extends PagedRetrofitDataSource<Word, WordListResponse> {
    protected ApiService repository;
    private String folderId = "";

    public FolderWordLoader(ApiService repository, String folderId) {
        super(repository, false);
        this.repository = repository;
        this.folderId = folderId;
    }


    @Override
    protected void fetchPage(int page, int pageSize) {
        repository.getVocabularyPreview(folderId).enqueue(this);
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    protected List<Word> extractItems(Object data) {
        WordListResponse response = (WordListResponse) data;
        WordListResponse.WordListData wordListData = response.getData();
        if (wordListData != null) {
            return wordListData.getWordList();
        } else {
            return Collections.emptyList();
        }
    }
}
