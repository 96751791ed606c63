/*
 * Loads pages of readings from getReadings, with this loader as the callback. fetchPage records
 * the requested page number, and extractItems later reads it to treat page 0 specially. On page 0
 * a HeaderReading is put at the front of the items, and the editor news and suggested-writer item
 * from that response are kept for the getters. When remote config enables feed ads,
 * EventTracker.fillList inserts BriefAd entries at the configured spacing.
 */
package com.evvotec.englisheveryday.home.news;

import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.HeaderReading;
import com.evvotec.englisheveryday.entities.HomeResponse;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.briefmodel.BriefAd;
import com.evvotec.englisheveryday.entities.writer.ListSuggestWriterItem;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.analytics.EventTracker;

import java.util.Collections;
import java.util.List;

public class NewsListLoader extends PagedRetrofitDataSource<NewsV2, HomeResponse> {
    private List<NewsV2> editorNews;
    private ListSuggestWriterItem suggestWriterItem;

    public NewsListLoader(ApiService apiService) {
        super(apiService);
    }

    /**
     * Holds the most recently requested page. extractItems reads it while handling a response, so
     * the page 0 handling follows the latest fetchPage call.
     */
    private int page2;

    @Override
    protected void fetchPage(int page, int pageSize) {
        page2 = page;
        apiService.getReadings(page, pageSize).enqueue(this);
    }

    public List<NewsV2> getEditorNews() {
        return editorNews;
    }

    public ListSuggestWriterItem getSuggestWriterItem() {
        return suggestWriterItem;
    }

    @Override
    protected List<NewsV2> extractItems(Object extractedObject) {
        HomeResponse.HomeData data = ((HomeResponse) extractedObject).getData();
        if (data != null) {
            // Only page 0 gets the header row and refreshes the editor news and suggested writers.
            // Later pages leave both values unchanged.
            if (page2 == 0) {
                // The header is inserted into the same list that is returned, so it becomes the
                // first row of page 0.
                data.getRecentNews().add(0, new HeaderReading());
                editorNews = data.getEditorNews();
                suggestWriterItem = data.getListSuggestWriterItem();
            }

            if (RemoteConfigManager.getInstance().isFeedAdEnabled()) {
                try {
                    // If filling in ads throws, the error is printed and the news list is still
                    // returned.
                    EventTracker.fillList(data.getRecentNews(), BriefAd.class, RemoteConfigManager.getInstance().getAndroidAdNumPerItemsBrief());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return data.getRecentNews();
        } else {
            return Collections.emptyList();
        }
    }
}
