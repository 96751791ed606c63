/*
 * Pages the home feed by continuation token rather than by page number. fetchPage sends the stored
 * token to getHome, and extractItems reads the next token from each response for the following
 * request. The first page, marked by an empty token, gets a header item, and ads may be inserted
 * into it. Error code 21 asks the presenter to reload.
 */
package com.evvotec.englisheveryday.features.home.loaders;

import android.text.TextUtils;

import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.home.HomeNativeAdItem;
import com.evvotec.englisheveryday.entities.home.HomeHeaderItem;
import com.evvotec.englisheveryday.entities.home.HomeItemResponse;
import com.evvotec.englisheveryday.entities.home.HomeItemsResponse;
import com.evvotec.englisheveryday.error.ApiException;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.home.HomePresenter;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.Collections;
import java.util.List;

public class HomeItemPager extends PagedRetrofitDataSource<HomeItemResponse, HomeItemsResponse> {

    /**
     * An empty token means no page has been parsed yet; both the header insertion and the paging
     * event rely on this.
     */
    private String nextToken = "";
    /**
     * This reference may be null; it is used only to ask for a reload on error code 21.
     */
    private HomePresenter homeView;


    public HomeItemPager(ApiService api, HomePresenter homeView) {
        super(api);
        this.homeView = homeView;
    }

    @Override
    protected void fetchPage(int page, int firstIndex) {
        // Without a user setting, no request is enqueued for this page.
        if (AppPreferences.getInstance().getUserSetting() == null) return;
        if(!TextUtils.isEmpty(nextToken)) EventTracker.logEvent("home_load_next_page");
        // page and firstIndex are ignored; the token alone selects what the server returns.
        apiService.getHome(AppPreferences.getInstance().isJustInstall(), "Android", nextToken).enqueue(this);
    }

    @Override
    public void onError(AppException error) {
        // Error code 21 makes the home view reload instead of showing the error
        if (error instanceof ApiException) {
            if (((ApiException) error).getCode() == 21) {
                if (homeView != null) {
                    homeView.reloadList();
                }
                return;
            }
        }
        // All other errors, including ApiExceptions with other codes, go to the base handling.
        super.onError(error);
    }

    @Override
    protected List<HomeItemResponse> extractItems(Object data) {
        HomeItemsResponse response = (HomeItemsResponse) data;
        HomeItemsResponse.HomeItemsData realData = response.getData();
        if (realData != null) {
            // The first page starts with a header item
            if (TextUtils.isEmpty(nextToken)) {
                // This runs before nextToken is overwritten below, so the empty check still
                // reflects the state from before this response.
                realData.getHomeItemResponses().add(0, new HomeHeaderItem());
            }
            // The server's token drives the next fetchPage; if it comes back empty, the next
            // parsed page gets another header.
            nextToken = realData.getNextToken();
            if (RemoteConfigManager.getInstance().isFeedAdEnabled()) {
                try {
                    EventTracker.fillList(realData.getHomeItemResponses(), HomeNativeAdItem.class, RemoteConfigManager.getInstance().getAndroidAdNumPerItemsBrief());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return realData.getHomeItemResponses();
        }
        // When data is missing, the token stays unchanged, so the next fetch repeats the same
        // request.
        return Collections.emptyList();
    }
}
