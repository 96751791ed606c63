/*
 * Loads the whole list of video categories in one request and returns it as Chanel items.
 * fetchPage ignores page and size, checkHasMore reports no further pages, and extractItems unwraps
 * the category list from the response data, or returns an empty list when data is absent.
 */
package com.evvotec.englisheveryday.features.video.data.remote;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.Chanel;
import com.evvotec.englisheveryday.entities.VideoCategoriesResponse;

import java.util.Collections;
import java.util.List;

public class CategoryListSource extends PagedRetrofitDataSource<Chanel, VideoCategoriesResponse>{

    public CategoryListSource() {
        super(RetrofitClient.getDefaultApi(), false);
    }

    @Override
    protected void fetchPage(int page, int size) {
        // The source passes itself as the Retrofit callback, so the result comes back through the
        // base class.
        apiService.getVideoCategories().enqueue(this);
    }

    @Override
    protected boolean checkHasMore(List<Chanel> items) {
        // The single request returns every category, so more pages are never reported.
        return false;
    }

    @Override
    protected List<Chanel> extractItems(Object response) {
        VideoCategoriesResponse.VideoCategoriesData data = ((VideoCategoriesResponse) response).getData();
        if (data != null) {
            return data.getCategoriesList();
        }
        return Collections.emptyList();
    }
}
