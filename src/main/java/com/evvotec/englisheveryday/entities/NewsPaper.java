/*
 * Carries one news website from the server JSON to the screens. Gson fills the fields through the
 * no-argument constructor. Between screens the object travels through writeToParcel and the Parcel
 * constructor, which must handle the same nine values in the same order.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * News website (newspaper) with its categories, built by Gson and passed around as a Parcelable.
 * In the website list it is an item row, under a group header.
 */
public class NewsPaper extends RowItem implements Parcelable {

    /**
     * Each string starts as "". A JSON null still replaces that default with null, and writeString
     * and readString carry the null across a parcel unchanged.
     */
    @SerializedName("uniqueName")
    private String uniqueName = "";
    @SerializedName("displayName")
    private String displayName = "";
    @SerializedName("thumb")
    private String thumb = "";
    @SerializedName("cover")
    private String cover = "";
    @SerializedName("color")
    private String color = "";
    @SerializedName("audioNews")
    private boolean audioNews;
    @SerializedName("enFairUseDisclaimer")
    private String enFairUseDisclaimer = "";
    @SerializedName("vnFairuseDisclaimer")
    private String vnFairuseDisclaimer = "";
    @SerializedName("categories")
    private List<WebsiteCategories> categories;

    /**
     * Gson uses this no-argument constructor, so the field initializers run. Without it, Gson
     * would build the object without running them, and absent keys would give null instead of "".
     */
    public NewsPaper() {
    }

    /**
     * Reads the fields in writeToParcel's order. A null categories list stays null.
     */
    protected NewsPaper(Parcel in) {
        uniqueName = in.readString();
        displayName = in.readString();
        thumb = in.readString();
        cover = in.readString();
        color = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, as writeToParcel writes it.
        audioNews = in.readByte() != 0;
        enFairUseDisclaimer = in.readString();
        vnFairuseDisclaimer = in.readString();
        categories = in.createTypedArrayList(WebsiteCategories.CREATOR);
    }

    public static final Creator<NewsPaper> CREATOR = new Creator<NewsPaper>() {
        @Override
        public NewsPaper createFromParcel(Parcel in) {
            return new NewsPaper(in);
        }

        @Override
        public NewsPaper[] newArray(int size) {
            return new NewsPaper[size];
        }
    };

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getThumb() {
        return thumb;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getColor() {
        return color;
    }

    public boolean isAudioNews() {
        return audioNews;
    }

    public void setAudioNews(boolean audioNews) {
        this.audioNews = audioNews;
    }

    public String getEnFairUseDisclaimer() {
        return enFairUseDisclaimer;
    }

    public String getVnFairuseDisclaimer() {
        return vnFairuseDisclaimer;
    }

    public List<WebsiteCategories> getCategories() {
        return categories;
    }

    public void setCategories(List<WebsiteCategories> categories) {
        this.categories = categories;
    }

    /**
     * Always TYPE_ITEM, whatever the fields hold.
     */
    @Override
    public int getType() {
        return TYPE_ITEM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * To add a field, write it here and read it at the same position in the Parcel constructor. A
     * Parcel holds values only by position, so any mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueName);
        dest.writeString(displayName);
        dest.writeString(thumb);
        dest.writeString(cover);
        dest.writeString(color);
        dest.writeByte((byte) (audioNews ? 1 : 0));
        dest.writeString(enFairUseDisclaimer);
        dest.writeString(vnFairuseDisclaimer);
        dest.writeTypedList(categories);
    }
}
