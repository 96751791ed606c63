package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvotec.englisheveryday.entities.Video;

import java.util.List;

/**
 * Class presents for Video item, used by Home API
 */
public class HomeVideoItem extends BaseHomeItem implements Parcelable {
    /**
     * Filled from the JSON key videos. The field name differs from the key, so renaming the field
     * does not affect parsing.
     */
    @SerializedName("videos")
    private List<Video> suggestionVideos;

    /**
     * Constructor receive {@link Parcel} to data
     * @param in {@link Parcel}
     */
    protected HomeVideoItem(Parcel in) {
        // Only the video list follows the base fields. It is rebuilt with Video.CREATOR and stays
        // null if a null list was written.
        super(in);
        suggestionVideos = in.createTypedArrayList(Video.CREATOR);
    }

    public static final Creator<HomeVideoItem> CREATOR = new Creator<HomeVideoItem>() {
        @Override
        public HomeVideoItem createFromParcel(Parcel in) {
            return new HomeVideoItem(in);
        }

        @Override
        public HomeVideoItem[] newArray(int size) {
            return new HomeVideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get list suggested videos
     * @return List {@link Video}
     */
    public List<Video> getSuggestionVideos() {
        return suggestionVideos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(suggestionVideos);
    }
}
