/*
 * Models a reply whose data object lists video channels under the key videoChannels, read through
 * getData and getChanelList.
 */
package com.evvotec.englisheveryday.entities;

import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class VideoChannelResponse extends BaseResponse {
    @SerializedName("data")
    private VideoChannelData data;

    public VideoChannelData getData() {
        return data;
    }

    public class VideoChannelData {

        /**
         * The getter returns this list as is; the default Collections.emptyList() is immutable.
         */
        @SerializedName("videoChannels")
        private List<Chanel> chanelList = Collections.emptyList();

        public List<Chanel> getChanelList() {
            return chanelList;
        }

    }
}
