/*
 * Loads bookmarks one page at a time from the API, asking for audio or news items according to the
 * stored flag. It returns the news list from each response to the base paged source.
 */
package com.evvotec.englisheveryday.features.bookmark.data;

import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.briefmodel.BriefNewsResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class BookmarkPagingLoader extends PagedRetrofitDataSource<NewsV2, BriefNewsResponse> {

    private boolean isAudio;

    public BookmarkPagingLoader(ApiService apiService, boolean isAudio) {
        super(apiService);
        this.isAudio = isAudio;
    }

    @Override
    protected void fetchPage(int page, int itemCountPerPage) {
        // The base class chooses the page and page size. This loader receives the response because
        // it is the enqueue callback.
        Call<BriefNewsResponse> call = apiService.getBookmarks(page, itemCountPerPage, isAudio);
        call.enqueue(this);
    }

    @Override
    protected List<NewsV2> extractItems(Object result) {
        // A response with no data block yields an empty list instead of null.
        BriefNewsResponse.BriefNewsData briefNewsData = ((BriefNewsResponse) result).getData();
        if (briefNewsData != null) {
            return briefNewsData.getNewsV2List();
        }
        return Collections.emptyList();
    }
}
