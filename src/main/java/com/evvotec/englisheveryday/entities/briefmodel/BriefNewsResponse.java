/*
 * Models a reply whose data object holds a list of NewsV2 items under the key news, exposed
 * through getData and getNewsV2List.
 */
package com.evvotec.englisheveryday.entities.briefmodel;

import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.NewsV2;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class BriefNewsResponse extends BaseResponse {

    @SerializedName("data")
    private BriefNewsData data;

    public BriefNewsData getData() {
        return data;
    }

    /**
     * Static nested class; its list starts as an immutable empty list, so callers must not add to
     * what the getter returns.
     */
    public static class BriefNewsData {
        @SerializedName("news")
        private List<NewsV2> newsV2List = Collections.emptyList();

        public List<NewsV2> getNewsV2List() {
            return newsV2List;
        }
    }
}
