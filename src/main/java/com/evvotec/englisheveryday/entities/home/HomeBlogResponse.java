/*
 * Wraps a Gson-parsed response whose data object holds a blogs list of HomeBlogItem, read through
 * getData or the null-safe getAllBlogItems.
 */
package com.evvotec.englisheveryday.entities.home;

import com.google.gson.annotations.SerializedName;
import com.evvotec.englisheveryday.entities.BaseResponse;

import java.util.Collections;
import java.util.List;

public class HomeBlogResponse extends BaseResponse {

    @SerializedName("data")
    private BlogData data;

    public BlogData getData() {
        return data;
    }

    /**
     * Returns an empty list when the JSON had no data object, so callers can iterate without a
     * null check.
     */
    public List<HomeBlogItem> getAllBlogItems() {
        if (data == null)
            return Collections.emptyList();
        return data.getHomeBlogItems();
    }

    public class BlogData {
        @SerializedName("blogs")
        private List<HomeBlogItem> homeBlogItems = Collections.emptyList();

        public List<HomeBlogItem> getHomeBlogItems() {
            return homeBlogItems;
        }
    }
}
