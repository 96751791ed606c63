/*
 * Represents one website news category with Gson-mapped names, topic, sort order and its list of
 * news items, passed between components as a Parcelable. It implements TitleProvider by returning
 * displayName as the title. Equality and hashing use only uniqueName, so hash-based collections
 * treat two categories with the same uniqueName as one.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WebsiteCategories implements TitleProvider, Parcelable {
    /**
     * String fields start as empty strings and order starts at 0, so a category built by the
     * no-arg constructor has no null text until null is stored into it; newsList starts null.
     */
    @SerializedName("uniqueName")
    private String uniqueName = "";
    @SerializedName("website")
    private String website = "";
    @SerializedName("displayName")
    private String displayName = "";

    @SerializedName("topic")
    private String topic = "";
    @SerializedName("order")
    private int order = 0;
    @SerializedName("news")
    private List<NewsV2> newsList;

    public WebsiteCategories() {
    }

    /**
     * Reads the five scalar fields in writeToParcel's order, then rebuilds the news list through
     * NewsV2.CREATOR.
     */
    protected WebsiteCategories(Parcel in) {
        uniqueName = in.readString();
        website = in.readString();
        displayName = in.readString();
        topic = in.readString();
        order = in.readInt();
        newsList = in.createTypedArrayList(NewsV2.CREATOR);
    }

    public static final Creator<WebsiteCategories> CREATOR = new Creator<WebsiteCategories>() {
        @Override
        public WebsiteCategories createFromParcel(Parcel in) {
            return new WebsiteCategories(in);
        }

        @Override
        public WebsiteCategories[] newArray(int size) {
            return new WebsiteCategories[size];
        }
    };

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getWebsite() {
        return website;
    }

    @Override
    public String getTitle() {
        return displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public List<NewsV2> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NewsV2> newsList) {
        this.newsList = newsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WebsiteCategories)) {
            return false;
        }
        WebsiteCategories that = (WebsiteCategories) obj;
        // Compares uniqueName only, null-safe: two categories that both have a null uniqueName are
        // equal, and differing displayName or news lists do not matter.
        return uniqueName != null ? uniqueName.equals(that.uniqueName) : that.uniqueName == null;
    }

    @Override
    public int hashCode() {
        // Hashes uniqueName alone, with 0 for null, so it stays consistent with equals.
        return uniqueName != null ? uniqueName.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueName);
        dest.writeString(website);
        dest.writeString(displayName);
        dest.writeString(topic);
        dest.writeInt(order);
        dest.writeTypedList(newsList);
    }
}
