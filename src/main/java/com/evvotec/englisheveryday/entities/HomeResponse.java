/*
 * Reply for the home screen whose data object carries editor news, recent news and a short writer
 * list; the writer list is handed out wrapped in a ListSuggestWriterItem rather than raw.
 */
package com.evvotec.englisheveryday.entities;

import com.evvotec.englisheveryday.entities.writer.ListSuggestWriterItem;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class HomeResponse extends BaseResponse {

    @SerializedName("data")
    private HomeData data;

    public HomeData getData() {
        return data;
    }

    public class HomeData {

        @SerializedName("editorNews")
        private List<NewsV2> editorNews = Collections.emptyList();

        @SerializedName("recentNews")
        private List<NewsV2> recentNews = Collections.emptyList();

        @SerializedName("shortWriters")
        private List<WriterInfo> writerInfos;

        public List<NewsV2> getEditorNews() {
            return editorNews;
        }

        public ListSuggestWriterItem getListSuggestWriterItem() {
            // Builds a new wrapper on each call from the raw writer list, which has no empty
            // default and may be null.
            return new ListSuggestWriterItem(writerInfos);
        }

        public List<NewsV2> getRecentNews() {
            return recentNews;
        }
    }
}
