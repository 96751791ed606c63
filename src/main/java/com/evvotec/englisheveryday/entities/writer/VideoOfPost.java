/*
 * Pairs a video URL with a thumbnail, mapped from the "thumb" JSON key as a HomeItemImage. Both
 * values are filled by Gson or carried through Parcel in a fixed order.
 */
package com.evvotec.englisheveryday.entities.writer;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvotec.englisheveryday.entities.home.HomeItemImage;

import com.google.gson.annotations.SerializedName;

public class VideoOfPost implements Parcelable {

    @SerializedName("url")
    private String url;

    @SerializedName("thumb")
    private HomeItemImage homeItemImage;

    public VideoOfPost() {
    }

    protected VideoOfPost(Parcel in) {
        url = in.readString();
        // The thumbnail goes through writeParcelable, which records its class, so reading passes
        // the HomeItemImage class loader. The url must be read first because writeToParcel writes
        // it first.
        homeItemImage = in.readParcelable(HomeItemImage.class.getClassLoader());
    }

    public static final Creator<VideoOfPost> CREATOR = new Creator<VideoOfPost>() {
        @Override
        public VideoOfPost createFromParcel(Parcel in) {
            return new VideoOfPost(in);
        }

        @Override
        public VideoOfPost[] newArray(int size) {
            return new VideoOfPost[size];
        }
    };

    public HomeItemImage getHomeItemImage() {
        return homeItemImage;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(homeItemImage, flags);
    }
}
