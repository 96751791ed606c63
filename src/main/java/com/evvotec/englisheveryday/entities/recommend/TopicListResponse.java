/*
 * Maps a JSON response whose "data" object carries grouped topics and favorited topics, using Gson
 * field names. TopicListResponse holds the TopicListData payload and offers shortcuts that reach
 * into it. TopicGroup pairs a display name, a "viName" value and its own topic list as a RowItem.
 */
package com.evvotec.englisheveryday.entities.recommend;

import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.RowItem;
import com.evvotec.englisheveryday.entities.Topic;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class TopicListResponse extends BaseResponse {

    @SerializedName("data")
    private TopicListData data;

    public TopicListData getData() {
        return data;
    }

    /**
     * Returns an empty list when the response had no data object, so callers can iterate without
     * checking the payload for null. Otherwise the list comes straight from TopicListData. Only a
     * missing data object is covered here.
     */
    public List<Topic> getFavoriteTopics() {
        if (data == null) {
            return Collections.emptyList();
        }
        return data.getFavoriteTopics();
    }

    public List<TopicGroup> getGroupsTopic() {
        if (data == null) {
            return Collections.emptyList();
        }
        return data.getGroupsTopic();
    }

    /**
     * This is a non-static inner class, so each instance is tied to a TopicListResponse. Its JSON
     * keys "groupTopics" and "favoritedTopics" differ from the getter names.
     */
    public class TopicListData {

        @SerializedName("groupTopics")
        private List<TopicGroup> groupsTopics = Collections.emptyList();

        @SerializedName("favoritedTopics")
        private List<Topic> favoritedTopics = Collections.emptyList();

        public List<Topic> getFavoriteTopics() {
            return favoritedTopics;
        }

        public List<TopicGroup> getGroupsTopic() {
            return groupsTopics;
        }
    }


    public static class TopicGroup extends RowItem {

        @SerializedName("viName")
        private String viName;

        @SerializedName("displayName")
        private String displayName;

        @SerializedName("topics")
        private List<Topic> topicList = Collections.emptyList();

        public TopicGroup(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public List<Topic> getTopicList() {
            return topicList;
        }

        @Override
        public int getType() {
            return 0;
        }

        public String getViName() {
            return viName;
        }
    }
}
