/*
 * Paged source for favorite short writings. fetchPage enqueues getFavoriteShortWritings with the
 * given offset and limit and no writer filter, and extractItems returns the response's
 * WriterStatusItem list.
 */
package com.evvotec.englisheveryday.features.writer.request;

import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.home.WriterStatusItem;
import com.evvotec.englisheveryday.entities.writer.StatusListResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.Collections;
import java.util.List;

public class WriterStatusRequest extends PagedRetrofitDataSource<WriterStatusItem, StatusListResponse> {

    public WriterStatusRequest(ApiService apiService) {
        super(apiService);
    }

    @Override
    protected void fetchPage(int offset, int limit) {
        apiService.getFavoriteShortWritings(offset, limit).enqueue(this);
    }

    @Override
    protected List<WriterStatusItem> extractItems(Object res) {
        StatusListResponse.StatusListData data = ((StatusListResponse) res).getData();
        // A response with no data gives an empty page; the cast requires res to be a
        // StatusListResponse.
        if (data != null) {
            return data.getWriterStatus();
        } else {
            return Collections.emptyList();
        }
    }

}
