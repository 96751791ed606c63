/*
 * Represents a website entry with title, links, images and categories, filled from JSON by Gson
 * and passed between Android components as a Parcelable. Besides the Gson-mapped fields it carries
 * key and isFav for favourite state; these are set through setters and travel at the end of the
 * parcel.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Web implements Parcelable {

    private String key;
    private boolean isFav;

    @SerializedName("id")
    private String id;
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("inApp")
    private boolean inApp;
    @SerializedName("categories")
    private List<WebsiteCategories> categories;
    @SerializedName("cover")
    private String cover;

    public Web() {
    }

    /**
     * Reads in writeToParcel's order, with key and isFav last. The categories list is rebuilt
     * through WebsiteCategories.CREATOR, which in turn rebuilds each category's news list.
     */
    protected Web(Parcel in) {
        id = in.readString();
        thumb = in.readString();
        title = in.readString();
        url = in.readString();
        // Booleans travel as one byte, and any non-zero value reads back as true.
        inApp = in.readByte() != 0;
        categories = in.createTypedArrayList(WebsiteCategories.CREATOR);
        cover = in.readString();
        key = in.readString();
        isFav = in.readByte() != 0;
    }

    public static final Creator<Web> CREATOR = new Creator<Web>() {
        @Override
        public Web createFromParcel(Parcel in) {
            return new Web(in);
        }

        @Override
        public Web[] newArray(int size) {
            return new Web[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isInApp() {
        return inApp;
    }

    public List<WebsiteCategories> getCategories() {
        return categories;
    }

    public String getCover() {
        return cover;
    }


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(thumb);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeByte((byte) (inApp ? 1 : 0));
        dest.writeTypedList(categories);
        dest.writeString(cover);
        dest.writeString(key);
        dest.writeByte((byte) (isFav ? 1 : 0));
    }
}
