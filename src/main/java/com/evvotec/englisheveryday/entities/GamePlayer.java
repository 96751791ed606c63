/*
 * Holds one game participant, with a user id, a display name and a word count, filled from JSON by
 * Gson and parcelable for passing between Android components. The id and name have setters, but
 * wordNumber does not.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GamePlayer implements Parcelable {
    @SerializedName("userId")
    private String userId;
    @SerializedName("displayName")
    private String displayName;
    /**
     * No setter exists, so this count changes only through Gson deserialization or the Parcel
     * constructor; a JSON object without the key leaves it at 0.
     */
    @SerializedName("wordNumber")
    private int wordNumber;

    public String getDisplayName() {
        return displayName;
    }

    public String getUserId() {
        return userId;
    }

    public int getWordNumber() {
        return wordNumber;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.displayName);
        // The int goes last, after the two strings, which matches the read order in the
        // constructor below.
        dest.writeInt(this.wordNumber);
    }

    protected GamePlayer(Parcel in) {
        this.userId = in.readString();
        this.displayName = in.readString();
        this.wordNumber = in.readInt();
    }

    public static final Parcelable.Creator<GamePlayer> CREATOR = new Parcelable.Creator<GamePlayer>() {
        @Override
        public GamePlayer createFromParcel(Parcel source) {
            return new GamePlayer(source);
        }

        @Override
        public GamePlayer[] newArray(int size) {
            return new GamePlayer[size];
        }
    };
}
