/*
 * Loads brief news pages for a tag and a query through the getNewsByTopics endpoint of the API
 * service. fetchPage enqueues the call with this object as the Retrofit callback. extractItems
 * casts the body to BriefNewsResponse, passes its news list to EventTracker.fillList with
 * BriefAd.class when feed ads are enabled in remote config, and returns that list.
 */
package com.evvotec.englisheveryday.features.brief.loaders;

import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.briefmodel.BriefAd;
import com.evvotec.englisheveryday.entities.briefmodel.BriefNewsResponse;

import java.util.Collections;
import java.util.List;

public class SourceBriefLoader extends PagedRetrofitDataSource<NewsV2, BriefNewsResponse> {
    private String query;
    private String tag;

    public SourceBriefLoader(ApiService apiService, String tag, String query) {
        super(apiService);
        this.tag = tag;
        this.query = query;
    }

    @Override
    protected void fetchPage(int pageIndex, int pageSize) {
        apiService.getNewsByTopics(tag, query, pageIndex, pageSize).enqueue(this);
    }

    /**
     * The body must be a BriefNewsResponse or the cast throws; an exception from fillList is
     * printed and the list is returned anyway.
     */
    @Override
    protected List<NewsV2> extractItems(Object body) {
        BriefNewsResponse briefNewsResponse = (BriefNewsResponse) body;
        BriefNewsResponse.BriefNewsData newsData = briefNewsResponse.getData();
        if (newsData != null) {
            if (RemoteConfigManager.getInstance().isFeedAdEnabled()) {
                try {
                    EventTracker.fillList(newsData.getNewsV2List(), BriefAd.class, RemoteConfigManager.getInstance().getAndroidAdNumPerItemsBrief());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return newsData.getNewsV2List();
        }
        // Missing data gives an empty page.
        return Collections.emptyList();
    }
}
