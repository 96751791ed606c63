/*
 * Paged source for the writer list from getShortWriters. The paging base calls fetchPage with an
 * offset and limit, the response comes back to this object, and extractItems turns it into that
 * page's WriterInfo items.
 */
package com.evvotec.englisheveryday.features.writer.request;

import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.WriterInfo;
import com.evvotec.englisheveryday.entities.writer.WriterListResponse;
import com.evvotec.englisheveryday.network.api.ApiService;

import java.util.Collections;
import java.util.List;

public class WriterInfoRequest extends PagedRetrofitDataSource<WriterInfo, WriterListResponse> {

    private String writerId = "";

    public WriterInfoRequest(ApiService apiService, String writerId) {
        super(apiService);
        this.writerId = writerId;
    }

    @Override
    protected void fetchPage(int offset, int limit) {
        apiService.getShortWriters(writerId, offset, limit).enqueue(this);
    }

    @Override
    protected List<WriterInfo> extractItems(Object res) {
        // The cast assumes res is the WriterListResponse from getShortWriters; a response without
        // data gives an empty page rather than null.
        WriterListResponse.WriterListData data = ((WriterListResponse) res).getData();
        if (data != null) {
            return data.getWriterInfos();
        } else {
            return Collections.emptyList();
        }
    }

}
