/*
 * Models a reply that lists podcast categories and popular news. The outer getters read into the
 * nested data object and return an empty list whenever the data object or the requested list is
 * null, so callers can iterate without null checks.
 */
package com.evvotec.englisheveryday.entities;

import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PodcastNewsResponse extends BaseResponse {
    @SerializedName("data")
    private PodcastNewsData data;

    /**
     * The JSON key audioNewsCategories appears here under the podcast name. The list is returned
     * as is, without a copy.
     */
    public List<WebsiteCategories> getPodCastSites() {
        if (data == null) return Collections.emptyList();
        if (data.getPodCastSites() != null) {
            return data.getPodCastSites();
        }
        return Collections.emptyList();
    }

    public List<NewsV2> getPopularNews() {
        if (data == null) return Collections.emptyList();
        if (data.getPopularNews() != null) {
            return data.getPopularNews();
        }
        return Collections.emptyList();
    }

    /**
     * The lists start as Collections.emptyList(), which is immutable, so adding to a returned
     * default list throws.
     */
    public class PodcastNewsData {
        @SerializedName("audioNewsCategories")
        private List<WebsiteCategories> audioNewsCategories = Collections.emptyList();

        @SerializedName("popularNews")
        private List<NewsV2> popularNews = Collections.emptyList();


        public List<WebsiteCategories> getPodCastSites() {
            return audioNewsCategories;
        }

        public List<NewsV2> getPopularNews() {
            return popularNews;
        }
    }
}
