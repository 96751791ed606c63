package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Class base item of Home API
 */
public abstract class BaseHomeItem implements Parcelable {
    /**
     * A null parcel leaves id and homeItemType null; otherwise they are read first, in the same
     * order writeToParcel writes them.
     */
    @SerializedName("id")
    protected String id;
    @SerializedName("homeItemType")
    protected String homeItemType;

    /**
     * Constructor default
     */
    public BaseHomeItem() {
    }

    /**
     * Constructor get data from {@link Parcel}
     * @param in data from {@link Parcel}
     */
    protected BaseHomeItem(Parcel in) {
        if (in != null) {
            this.id = in.readString();
            this.homeItemType = in.readString();
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Subclasses call this before writing their own fields, so id and homeItemType always lead the
     * parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.homeItemType);
    }
}
