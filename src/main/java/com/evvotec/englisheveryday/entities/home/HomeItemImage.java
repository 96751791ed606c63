/*
 * Holds an image URL with its width and height in pixels, which Gson fills from the "url", "width"
 * and "height" keys, and sends it between screens as a Parcelable. The Parcel constructor reads
 * the string and then both ints, in the order writeToParcel writes them.
 */
package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Image of a home card with its size in pixels, so the card can reserve its height before the
 * image loads.
 */
public class HomeItemImage implements Parcelable {

    @SerializedName("url")
    private String url;
    /**
     * Width and height stay 0 when the JSON leaves them out, because Gson leaves the int fields at
     * their Java default.
     */
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    protected HomeItemImage(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<HomeItemImage> CREATOR = new Creator<HomeItemImage>() {
        @Override
        public HomeItemImage createFromParcel(Parcel in) {
            return new HomeItemImage(in);
        }

        @Override
        public HomeItemImage[] newArray(int size) {
            return new HomeItemImage[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
