/*
 * Reply whose data object carries three lists, editor news, videos and podcasts, each exposed as
 * deserialized through its own getter on NewsData.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class NewsResponse extends BaseResponse {

    @SerializedName("data")
    private NewsData data;

    public NewsData getData() {
        return data;
    }

    public class NewsData {

        @SerializedName("editorNews")
        private List<NewsV2> editorNews = Collections.emptyList();

        @SerializedName("videos")
        private List<Video> videos = Collections.emptyList();

        /**
         * The "podcasts" array uses the same NewsV2 type as editor news, so both lists hold items
         * of the same shape.
         */
        @SerializedName("podcasts")
        private List<NewsV2> podcasts = Collections.emptyList();

        public List<NewsV2> getEditorNews() {
            return editorNews;
        }

        public List<NewsV2> getPodCasts() {
            return podcasts;
        }

        public List<Video> getVideos() {
            return videos;
        }
    }
}
