/*
 * Maps a JSON response whose "data" object holds website groups, recommended topics and recent
 * websites. The three list getters on WebsiteListResponse are the only way for outside code to
 * reach the lists in the private WebsiteListData. Each getter returns an empty list when no data
 * object was present. WebsiteGroup bundles a display name with its NewsPaper list and acts as a
 * RowItem.
 */
package com.evvotec.englisheveryday.entities.recommend;

import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.NewsPaper;
import com.evvotec.englisheveryday.entities.RowItem;
import com.evvotec.englisheveryday.entities.Topic;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class WebsiteListResponse extends BaseResponse {

    @SerializedName("data")
    private WebsiteListData data;

    public WebsiteListData getData() {
        return data;
    }

    public List<WebsiteGroup> getGroupsWebsite() {
        if (data == null) {
            return Collections.emptyList();
        }
        return data.getGroupsWebsite();
    }

    /**
     * The JSON key is "recentWebsites"; this getter shortens the name to getRecents.
     */
    public List<NewsPaper> getRecents() {
        if (data == null) {
            return Collections.emptyList();
        }
        return data.getRecentWebsites();
    }

    public List<Topic> getTopics() {
        if (data == null) {
            return Collections.emptyList();
        }
        return data.getRecommendTopics();
    }

    /**
     * This class is private, so outside code reaches these lists only through the
     * WebsiteListResponse getters. The field groupsNewPapers is bound to the JSON key
     * "groupWebsites".
     */
    private class WebsiteListData {

        @SerializedName("groupWebsites")
        private List<WebsiteGroup> groupsNewPapers = Collections.emptyList();

        @SerializedName("recommendTopics")
        private List<Topic> recommendTopics = Collections.emptyList();

        @SerializedName("recentWebsites")
        private List<NewsPaper> recentWebsites = Collections.emptyList();

        public List<WebsiteGroup> getGroupsWebsite() {
            return groupsNewPapers;
        }

        public List<NewsPaper> getRecentWebsites() {
            return recentWebsites;
        }

        public List<Topic> getRecommendTopics() {
            return recommendTopics;
        }
    }


    public static class WebsiteGroup extends RowItem {

        @SerializedName("displayName")
        private String displayName;

        @SerializedName("websites")
        private List<NewsPaper> newsPapers = Collections.emptyList();

        public WebsiteGroup(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public List<NewsPaper> getNewsPapers() {
            return newsPapers;
        }

        /**
         * Returns the same fixed type value, 0, as TopicGroup does, so both group kinds report one
         * row type.
         */
        @Override
        public int getType() {
            return 0;
        }
    }
}
