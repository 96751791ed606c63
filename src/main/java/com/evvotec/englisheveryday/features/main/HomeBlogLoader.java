/*
 * Paged Retrofit data source for the favorite blog list. It requests each page from the
 * favorite-blogs endpoint and reads the blog items out of the response data.
 */
package com.evvotec.englisheveryday.features.main;

import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.home.HomeBlogItem;
import com.evvotec.englisheveryday.entities.home.HomeBlogResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.Collections;
import java.util.List;

public class HomeBlogLoader extends PagedRetrofitDataSource<HomeBlogItem, HomeBlogResponse> {
    /**
     * @param apiService The API service to be used for fetching data
     */
    public HomeBlogLoader(ApiService apiService) {
        super(apiService);
    }

    @Override
    protected void fetchPage(int pageIndex, int pageSize) {
        // The loader passes itself as the Retrofit Callback, so the response comes back to the
        // base class's callback methods.
        apiService.getFavoriteBlogs(pageIndex, pageSize).enqueue(this);
    }

    @Override
    protected List<HomeBlogItem> extractItems(Object result) {
        HomeBlogResponse response = (HomeBlogResponse) result;
        HomeBlogResponse.BlogData blogData = response.getData();
        // A response without data gives an empty page rather than null.
        return blogData != null ? blogData.getHomeBlogItems() : Collections.emptyList();
    }
}
