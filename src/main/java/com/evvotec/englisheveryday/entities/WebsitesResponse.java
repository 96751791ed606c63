/*
 * Reply whose data object carries three website lists: suggestions as SuggestionWebsite items, and
 * favorites and recommendations as Web items. Only the recommendation list can be replaced after
 * parsing, through its setter.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class WebsitesResponse extends BaseResponse {

    @SerializedName("data")
    private WebsiteLists data;

    public WebsiteLists getData() {
        return data;
    }

    public class WebsiteLists {

        @SerializedName("suggestionWebsites")
        private List<SuggestionWebsite> suggestionWebsites = Collections.emptyList();

        @SerializedName("favoriteWebsites")
        private List<Web> favoriteWebsites = Collections.emptyList();

        @SerializedName("recommendWebsites")
        private List<Web> recommendWebsites = Collections.emptyList();

        public List<Web> getFavoriteWebsites() {
            return favoriteWebsites;
        }

        public List<Web> getRecommendWebsites() {
            return recommendWebsites;
        }

        public void setRecommendWebsites(List<Web> recommendWebsites) {
            // Stores the given list as is, so later changes to it show through
            // getRecommendWebsites; passing null makes that getter return null.
            this.recommendWebsites = recommendWebsites;
        }

        public List<SuggestionWebsite> getSuggestionWebsites() {
            return suggestionWebsites;
        }
    }
}
