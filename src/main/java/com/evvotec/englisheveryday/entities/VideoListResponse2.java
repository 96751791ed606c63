/*
 * Models a video listing reply: the nested data carries the plain video list under videos and a
 * second list under filterVideos. Each is exposed by its own getter without copying.
 */
package com.evvotec.englisheveryday.entities;

import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class VideoListResponse2 extends BaseResponse {
    @SerializedName("data")
    private VideoListData data;

    public VideoListData getData() {
        return data;
    }

    public class VideoListData {

        /**
         * Starts as an immutable empty list, so callers must not add to what the getter returns.
         */
        @SerializedName("videos")
        private List<Video> videoList = Collections.emptyList();

        @SerializedName("filterVideos")
        private List<FilterVideo> filterVideos = Collections.emptyList();


        public List<FilterVideo> getFilterVideos() {
            return filterVideos;
        }

        public List<Video> getVideoList() {
            return videoList;
        }
    }
}
