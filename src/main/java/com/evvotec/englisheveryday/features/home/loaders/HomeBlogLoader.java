/*
 * Pages blog items for the home screen. The paged base calls fetchPage, which enqueues getBlogs
 * with this loader as the callback. Each response then goes through extractItems, which can insert
 * BlogAd entries into the item list when remote config turns feed ads on.
 */
package com.evvotec.englisheveryday.features.home.loaders;

import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.BlogAd;
import com.evvotec.englisheveryday.entities.home.HomeBlogItem;
import com.evvotec.englisheveryday.entities.home.HomeBlogResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.Collections;
import java.util.List;

public class HomeBlogLoader extends PagedRetrofitDataSource<HomeBlogItem, HomeBlogResponse> {

    public HomeBlogLoader(ApiService api) {
        super(api);
    }

    @Override
    protected void fetchPage(int page, int firstIndex) {
        // The page number and first index reach the API exactly as the base supplies them.
        apiService.getBlogs(page, firstIndex).enqueue(this);
    }

    @Override
    protected List<HomeBlogItem> extractItems(Object data) {
        HomeBlogResponse response = (HomeBlogResponse) data;
        HomeBlogResponse.BlogData realData = response.getData();
        if (realData != null) {
            if (RemoteConfigManager.getInstance().isFeedAdEnabled()) {
                try {
                    // The list is read again after fillList, so any entries fillList added show up
                    // in the result; a failure here is only printed and the items are still
                    // returned.
                    EventTracker.fillList(realData.getHomeBlogItems(), BlogAd.class, RemoteConfigManager.getInstance().getAndroidAdNumPerItemsBrief());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return realData.getHomeBlogItems();
        }
        // A response without data yields an immutable empty list.
        return Collections.emptyList();
    }
}
