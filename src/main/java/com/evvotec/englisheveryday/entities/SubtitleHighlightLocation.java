/*
 * Holds two ints, parsed from the JSON keys "index" and "length", with getters and setters. They
 * are carried as a Parcelable through CREATOR, with the constructor and writeToParcel agreeing on
 * field order.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubtitleHighlightLocation implements Parcelable {

    @SerializedName("index")
    private int index;

    @SerializedName("length")
    private int length;

    public SubtitleHighlightLocation() {
    }

    /**
     * Reads index and then length, matching the write order in writeToParcel.
     */
    protected SubtitleHighlightLocation(Parcel in) {
        index = in.readInt();
        length = in.readInt();
    }

    public static final Creator<SubtitleHighlightLocation> CREATOR = new Creator<SubtitleHighlightLocation>() {
        @Override
        public SubtitleHighlightLocation createFromParcel(Parcel in) {
            return new SubtitleHighlightLocation(in);
        }

        @Override
        public SubtitleHighlightLocation[] newArray(int size) {
            return new SubtitleHighlightLocation[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public int getLength() {
        return length;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(length);
    }
}
