/*
 * Presents a chosen topic as a SelectedSource: the title and colour come from the wrapped Topic,
 * and the fair-use notice is always "". It moves between screens through writeToParcel and the
 * Parcel constructor, which must keep the same four values in the same order.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;

/**
 * Chosen topic, with the websites its news are taken from. The all-topics entry carries the
 * topics in allTopic instead of a single topic.
 */
public class SelectedTopic extends SelectedSource {

    private Topic topic;

    /**
     * No setter exists for isAllItem or allTopic, so the only way they get values is by reading a
     * parcel.
     */
    private String websites;

    private boolean isAllItem;

    private String allTopic;

    public SelectedTopic() {
    }

    /**
     * Reads the fields in writeToParcel's order. The topic may be null.
     */
    protected SelectedTopic(Parcel in) {
        // Topic's class loader lets the parcel rebuild the Topic object it holds. A null written
        // by writeParcelable comes back as null.
        topic = in.readParcelable(Topic.class.getClassLoader());
        websites = in.readString();
        isAllItem = in.readByte() != 0;
        allTopic = in.readString();
    }

    public static final Creator<SelectedTopic> CREATOR = new Creator<SelectedTopic>() {
        @Override
        public SelectedTopic createFromParcel(Parcel in) {
            return new SelectedTopic(in);
        }

        @Override
        public SelectedTopic[] newArray(int size) {
            return new SelectedTopic[size];
        }
    };

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public String getWebsites() {
        return websites;
    }

    public void setWebsites(String websites) {
        this.websites = websites;
    }

    public boolean isAllItem() {
        return isAllItem;
    }

    public String getAllTopic() {
        return allTopic;
    }

    @Override
    public String getTitle() {
        // A null topic gives "" for the title and the colour instead of a NullPointerException.
        return topic != null ? topic.getTitle() : "";
    }

    /**
     * Topics carry no fair-use notice.
     */
    @Override
    public String getMsgFairUse() {
        return "";
    }

    @Override
    public String getColor() {
        return topic != null ? topic.getColor() : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(topic, flags);
        dest.writeString(websites);
        dest.writeByte((byte) (isAllItem ? 1 : 0));
        dest.writeString(allTopic);
    }
}
