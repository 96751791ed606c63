package com.evvotec.englisheveryday.entities;

import java.util.Collections;
import java.util.List;

public class NewsResponse extends BaseResponse {

    @d.i.d.y.c_2("data")
    private NewsData data;

    public NewsData getData() {
        return data;
    }

    /**
     * All three lists start as immutable empty lists. Editor news and podcasts share the NewsV2
     * type, while videos use Video.
     */
    public class NewsData {

        @d.i.d.y.c_2("editorNews")
        private List<NewsV2> editorNews = Collections.emptyList();

        @d.i.d.y.c_2("videos")
        private List<Video> videos = Collections.emptyList();

        @d.i.d.y.c_2("podcasts")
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
