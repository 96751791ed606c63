/*
 * Paged source of audio news items fetched from the API service. When remote config enables feed
 * ads, it mixes ad entries into each page.
 */
package com.evvotec.englisheveryday.features.editorchoice;

import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.briefmodel.BriefAd;
import com.evvotec.englisheveryday.entities.briefmodel.BriefNewsResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.Collections;
import java.util.List;

public class BriefNewsDataSource extends PagedRetrofitDataSource<NewsV2, BriefNewsResponse> {

    public BriefNewsDataSource(ApiService apiService) {
        super(apiService);
    }

    @Override
    protected void fetchPage(int page, int pageSize) {
        // Passes this source itself as the Retrofit callback, so the asynchronous response comes
        // back to this object.
        apiService.getEnglishAudioNews(page, pageSize).enqueue(this);
    }

    @Override
    protected List<NewsV2> extractItems(Object result) {
        BriefNewsResponse.BriefNewsData data = ((BriefNewsResponse) result).getData();
        if (data != null) {
            if (RemoteConfigManager.getInstance().isFeedAdEnabled()) {
                try {
                    // fillList receives the response's own list, and that same list is returned
                    // below. Entries it adds at the configured per-item spacing therefore appear
                    // in the page. A failure is only printed, so the news still loads without ads.
                    EventTracker.fillList(data.getNewsV2List(),
                            BriefAd.class, RemoteConfigManager.getInstance().getAndroidAdNumPerItemsBrief());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return data.getNewsV2List();
        }
        // A response with no data gives an empty page rather than null.
        return Collections.emptyList();
    }
}
