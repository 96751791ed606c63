/*
 * Holds a user's level, goal and native language as strings, plus a list of topic strings, mapped
 * by Gson under level, goal, nativeLanguage and topics. It is nested inside UserInfo's parcel and
 * written as three strings followed by the string list. The three strings default to empty when
 * the object is built with the no-argument constructor, while topics stays null until it is set.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserSetting implements Parcelable {
    @SerializedName("level")
    private String level = "";
    @SerializedName("goal")
    private String goal = "";
    @SerializedName("nativeLanguage")
    private String nativeLanguage = "";
    @SerializedName("topics")
    private List<String> topics;

    /**
     * The field order here must match writeToParcel, and a topics list written as null reads back
     * as null.
     */
    protected UserSetting(Parcel in) {
        level = in.readString();
        goal = in.readString();
        nativeLanguage = in.readString();
        topics = in.createStringArrayList();
    }

    public UserSetting() {
    }

    public static final Creator<UserSetting> CREATOR = new Creator<UserSetting>() {
        @Override
        public UserSetting createFromParcel(Parcel in) {
            return new UserSetting(in);
        }

        @Override
        public UserSetting[] newArray(int size) {
            return new UserSetting[size];
        }
    };

    public String getGoal() {
        return goal;
    }

    public String getLevel() {
        return level;
    }

    public String getNativeLanguage() {
        return nativeLanguage;
    }

    public List<String> getTopics() {
        return topics;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNativeLanguage(String nativeLanguage) {
        this.nativeLanguage = nativeLanguage;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(level);
        dest.writeString(goal);
        dest.writeString(nativeLanguage);
        // Written last, so any new field has to be added in the same position on both sides, or
        // the later reads shift.
        dest.writeStringList(topics);
    }
}
