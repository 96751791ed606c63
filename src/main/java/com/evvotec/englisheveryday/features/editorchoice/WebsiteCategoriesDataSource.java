/*
 * Loads all editor's choice categories in a single request. fetchPage ignores the page and size,
 * and checkHasMore always reports no further pages. Each response is turned into items by reading
 * its podcast site list.
 */
package com.evvotec.englisheveryday.features.editorchoice;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.PodcastNewsResponse;
import com.evvotec.englisheveryday.entities.WebsiteCategories;

import java.util.List;

public class WebsiteCategoriesDataSource  extends PagedRetrofitDataSource<WebsiteCategories, PodcastNewsResponse> {

    public WebsiteCategoriesDataSource() {
        super(RetrofitClient.getDefaultApi(), false);
    }

    @Override
    protected void fetchPage(int page, int pageSize) {
            apiService.getEditorNewsCategories().enqueue(this);
    }

    @Override
    protected boolean checkHasMore(List<WebsiteCategories> items) {
        return false;
    }

    @Override
    protected List<WebsiteCategories> extractItems(Object result) {
        // The podcast sites in the response are the category items.
        return ((PodcastNewsResponse) result).getPodCastSites();
    }
}
