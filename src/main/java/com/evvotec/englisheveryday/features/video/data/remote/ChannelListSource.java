/*
 * Loads the full list of video channels in one request, without paging. fetchPage ignores page and
 * size and enqueues getChannels with this source as callback. checkHasMore reports no more pages,
 * and extractItems returns the channel list from the response data, or an empty list when data is
 * missing.
 */
package com.evvotec.englisheveryday.features.video.data.remote;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.Chanel;
import com.evvotec.englisheveryday.entities.VideoChannelResponse;

import java.util.Collections;
import java.util.List;

public class ChannelListSource extends PagedRetrofitDataSource<Chanel, VideoChannelResponse>{

    public ChannelListSource() {
        super(RetrofitClient.getDefaultApi(), false);
    }

    @Override
    protected void fetchPage(int page, int size) {
        apiService.getChannels().enqueue(this);
    }

    @Override
    protected boolean checkHasMore(List<Chanel> items) {
        return false;
    }

    @Override
    protected List<Chanel> extractItems(Object response) {
        // The cast relies on the response being the VideoChannelResponse named in the type
        // parameter.
        VideoChannelResponse.VideoChannelData data = ((VideoChannelResponse) response).getData();
        if (data != null) {
            return data.getChanelList();
        }
        return Collections.emptyList();
    }
}
