/*
 * Holds one ranking entry parsed from JSON (user id, display name, word count and rank). It is
 * carried between Android components as a Parcelable through CREATOR, with the constructor and
 * writeToParcel agreeing on field order.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvotec.englisheveryday.utils.common.CommonUtils;

import com.google.gson.annotations.SerializedName;

public class RankingItem implements Parcelable {

    @SerializedName("userId")
    private String userId;

    @SerializedName("displayName")
    private String displayName;

    @SerializedName("wordNumber")
    private int wordNumber;

    @SerializedName("ranking")
    private int ranking;

    /**
     * Reads two strings and then two ints, in the same order writeToParcel writes them.
     */
    protected RankingItem(Parcel in) {
        userId = in.readString();
        displayName = in.readString();
        wordNumber = in.readInt();
        ranking = in.readInt();
    }

    public static final Creator<RankingItem> CREATOR = new Creator<RankingItem>() {
        @Override
        public RankingItem createFromParcel(Parcel in) {
            return new RankingItem(in);
        }

        @Override
        public RankingItem[] newArray(int size) {
            return new RankingItem[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public int getRanking() {
        return ranking;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the word count as text formatted by CommonUtils.formatThousands rather than as the
     * raw int.
     */
    public String getWordNumber() {
        return CommonUtils.formatThousands(wordNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(displayName);
        dest.writeInt(wordNumber);
        dest.writeInt(ranking);
    }
}
