/*
 * Pages through one writer's short writings via getShortWritings. While extracting each page, it
 * also keeps the writer's info from the response and may mix ad entries into the list.
 * getWriterInfo returns what the latest page with data stored.
 */
package com.evvotec.englisheveryday.features.writer.request;

import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.WriterInfo;
import com.evvotec.englisheveryday.entities.home.WriterStatusItem;
import com.evvotec.englisheveryday.entities.writer.WriterAd;
import com.evvotec.englisheveryday.entities.writer.WriterStatusResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.Collections;
import java.util.List;

public class WriterStatusItemRequest extends PagedRetrofitDataSource<WriterStatusItem, WriterStatusResponse> {

    private String writerId;
    /**
     * Null until a page with data has been extracted; each later page with data replaces it.
     */
    private WriterInfo writerInfo;

    public WriterStatusItemRequest(ApiService apiService, String writerId) {
        super(apiService);
        this.writerId = writerId;
    }

    @Override
    protected void fetchPage(int offset, int limit) {
        apiService.getShortWritings(writerId, offset, limit).enqueue(this);
    }

    public WriterInfo getWriterInfo() {
        return writerInfo;
    }

    @Override
    protected List<WriterStatusItem> extractItems(Object res) {
        WriterStatusResponse.WriterStatusData data = ((WriterStatusResponse) res).getData();
        if (data != null) {
            writerInfo = data.getWriterInfo();
            // Ads are added only when remote config turns on feed ads. fillList gets the same list
            // that is returned, so any entries it adds in place reach the caller.
            if (RemoteConfigManager.getInstance().isFeedAdEnabled()) {
                try {
                    EventTracker.fillList(data.getWriterStatusItemList(), WriterAd.class, RemoteConfigManager.getInstance().getAndroidAdNumPerItemsBrief());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return data.getWriterStatusItemList();
        } else {
            return Collections.emptyList();
        }
    }

}
