/*
 * Models a blog entry in the home feed, filled by Gson from the JSON keys named in the annotations
 * and passed between Android components as a Parcelable. writeToParcel first lets the base class
 * write id and homeItemType, then writes content, title, blogId and the image list. The Parcel
 * constructor reads them back in that same sequence, which differs from the field declaration
 * order, so any new field must be added at the same position in both methods.
 */
package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Class presents for Blog item from Home API
 */
public class HomeBlogItem extends BaseHomeItem implements Parcelable {
    @SerializedName("title")
    private String title;
    @SerializedName("blogId")
    private String blogId;
    @SerializedName("content")
    private String content;
    @SerializedName("images")
    private List<HomeItemImage> images;

    /**
     * Constructor default
     */
    public HomeBlogItem() {

    }

    /**
     * Constructor receive parcel
     * @param in {@link Parcel}
     */
    protected HomeBlogItem(Parcel in) {
        super(in);
        this.content = in.readString();
        this.title = in.readString();
        this.blogId = in.readString();
        this.images = in.createTypedArrayList(HomeItemImage.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBlogId() {
        return blogId;
    }

    /**
     * Maps a missing content value to an empty string so callers can use the result without a null
     * check; the other getters return null when their key was absent.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    public List<HomeItemImage> getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
        dest.writeString(this.title);
        dest.writeString(this.blogId);
        dest.writeTypedList(this.images);
    }

    public static final Creator<HomeBlogItem> CREATOR = new Creator<HomeBlogItem>() {
        @Override
        public HomeBlogItem createFromParcel(Parcel source) {
            return new HomeBlogItem(source);
        }

        @Override
        public HomeBlogItem[] newArray(int size) {
            return new HomeBlogItem[size];
        }
    };
}
