/*
 * Holds one channel as parsed by Gson from the keys uniqueName, displayName, thumb, color, order
 * and videos, plus a local isCategory flag, and carries it between Android components as a
 * Parcelable. Gson fills fields reflectively after the public no-argument constructor sets the
 * string defaults, and setters let other code change them later. writeToParcel and the Parcel
 * constructor move the same seven fields in one fixed order, with the nested Video list rebuilt
 * through Video.CREATOR.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Chanel implements Parcelable {

    /**
     * String fields start as empty strings, so a JSON object that lacks one of these keys leaves
     * "" rather than null; an explicit JSON null still overwrites the default.
     */
    @SerializedName("uniqueName")
    private String uniqueName = "";
    @SerializedName("displayName")
    private String displayName = "";
    @SerializedName("thumb")
    private String thumb = "";
    @SerializedName("color")
    private String color = "";
    @SerializedName("order")
    private String order = "";
    @SerializedName("videos")
    private List<Video> videos;
    private boolean isCategory;

    public Chanel() {
    }

    public String getColor() {
        return color;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOrder() {
        return order;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public boolean isCategory() {
        return isCategory;
    }

    public void setCategory(boolean category) {
        isCategory = category;
    }

    @Override

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor exactly: Parcel data holds no
        // field names, so swapping two writes would put values into the wrong fields.
        dest.writeString(this.uniqueName);
        dest.writeString(this.displayName);
        dest.writeString(this.thumb);
        dest.writeString(this.color);
        dest.writeString(this.order);
        // writeTypedList stores the size and then each Video through its own writeToParcel; a null
        // list is written as size -1 and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.videos);
        // Parcel has no boolean writer here, so the flag travels as byte 1 or 0 and is read back
        // as any nonzero value meaning true.
        dest.writeByte(this.isCategory ? (byte) 1 : (byte) 0);
    }

    protected Chanel(Parcel in) {
        this.uniqueName = in.readString();
        this.displayName = in.readString();
        this.thumb = in.readString();
        this.color = in.readString();
        this.order = in.readString();
        this.videos = in.createTypedArrayList(Video.CREATOR);
        this.isCategory = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Chanel> CREATOR = new Parcelable.Creator<Chanel>() {
        @Override
        public Chanel createFromParcel(Parcel source) {
            return new Chanel(source);
        }

        @Override
        public Chanel[] newArray(int size) {
            return new Chanel[size];
        }
    };
}
