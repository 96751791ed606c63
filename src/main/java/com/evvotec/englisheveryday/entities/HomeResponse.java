package com.evvotec.englisheveryday.entities;

import com.evvotec.englisheveryday.entities.writer.ListSuggestWriterItem;

import java.util.Collections;
import java.util.List;

public class HomeResponse extends BaseResponse {

    @d.i.d.y.c_2("data")
    private HomeData data;

    public HomeData getData() {
        return data;
    }

    public class HomeData {

        @d.i.d.y.c_2("editorNews")
        private List<NewsV2> editorNews = Collections.emptyList();

        @d.i.d.y.c_2("recentNews")
        private List<NewsV2> recentNews = Collections.emptyList();

        /**
         * Unlike the news lists, this one has no empty default and can be null.
         */
        @d.i.d.y.c_2("shortWriters")
        private List<WriterInfo> writerInfos;

        public List<NewsV2> getEditorNews() {
            return editorNews;
        }

        /**
         * Builds a new wrapper on each call, so callers get distinct objects around the same
         * writer list.
         */
        public ListSuggestWriterItem getListSuggestWriterItem() {
            return new ListSuggestWriterItem(writerInfos);
        }

        public List<NewsV2> getRecentNews() {
            return recentNews;
        }
    }
}
