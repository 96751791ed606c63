/*
 * Parses a feed page from Gson: data holds an items list of HomeItemResponse plus a nextToken
 * string sent alongside them.
 */
package com.evvotec.englisheveryday.entities.home;

import com.google.gson.annotations.SerializedName;
import com.evvotec.englisheveryday.entities.BaseResponse;

import java.util.Collections;
import java.util.List;

public class HomeItemsResponse extends BaseResponse {

    @SerializedName("data")
    private HomeItemsData data;

    /**
     * Returns null when the JSON lacks data; there is no empty-list fallback here, so callers
     * check it before reading items.
     */
    public HomeItemsData getData() {
        return data;
    }

    public class HomeItemsData {
        @SerializedName("items")
        private List<HomeItemResponse> homeItemResponses = Collections.emptyList();

        @SerializedName("nextToken")
        private String nextToken;

        public String getNextToken() {
            return nextToken;
        }

        public List<HomeItemResponse> getHomeItemResponses() {
            return homeItemResponses;
        }
    }
}
