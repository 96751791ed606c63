/*
 * Records where the user last was in a video: the Video itself, the current subtitle and hidden
 * indexes, a play mode and a level. Gson fills it from JSON and setters update it, and it travels
 * between Android components as a Parcelable. Its parcel layout does not follow field declaration
 * order, so writeToParcel and the Parcel constructor must be kept in step with each other.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LatestVideo implements Parcelable {

    @SerializedName("video")
    private Video video;
    @SerializedName("currentSubIndex")
    private int currentSubIndex;
    @SerializedName("playMode")
    private String playMode = "";
    @SerializedName("currentHiddenIndex")
    private int currentHiddenIndex;
    @SerializedName("level")
    private String level;

    public LatestVideo() {
    }

    public int getCurrentHiddenIndex() {
        return currentHiddenIndex;
    }

    public int getCurrentSubIndex() {
        return currentSubIndex;
    }

    public String getLevel() {
        return level;
    }

    public String getPlayMode() {
        return playMode;
    }

    public Video getVideo() {
        return video;
    }

    public void setCurrentHiddenIndex(int currentHiddenIndex) {
        this.currentHiddenIndex = currentHiddenIndex;
    }

    public void setCurrentSubIndex(int currentSubIndex) {
        this.currentSubIndex = currentSubIndex;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is currentSubIndex, playMode, currentHiddenIndex, video, level, which
        // differs from the field order above; the constructor follows this write order, not the
        // declaration order.
        dest.writeInt(this.currentSubIndex);
        dest.writeString(this.playMode);
        dest.writeInt(this.currentHiddenIndex);
        // writeParcelable stores the Video's class name before its contents, so the reader can
        // rebuild the right type; a null video is also handled and reads back as null.
        dest.writeParcelable(this.video, flags);
        dest.writeString(this.level);
    }

    protected LatestVideo(Parcel in) {
        this.currentSubIndex = in.readInt();
        this.playMode = in.readString();
        this.currentHiddenIndex = in.readInt();
        // Video's class loader is passed so that the class name written above can be resolved when
        // the object is rebuilt.
        this.video = in.readParcelable(Video.class.getClassLoader());
        this.level = in.readString();
    }

    public static final Parcelable.Creator<LatestVideo> CREATOR = new Parcelable.Creator<LatestVideo>() {
        @Override
        public LatestVideo createFromParcel(Parcel source) {
            return new LatestVideo(source);
        }

        @Override
        public LatestVideo[] newArray(int size) {
            return new LatestVideo[size];
        }
    };
}
