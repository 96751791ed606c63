package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvotec.englisheveryday.entities.Web;

import java.util.List;

/**
 * Website item, base by {@link BaseHomeItem}, used by Home API
 */
public class HomeWebsiteItem extends BaseHomeItem implements Parcelable {
    @SerializedName("websites")
    private List<Web> listWebsites;

    /**
     * Constructor use {@link Parcel} to initialize data
     * @param in input {@link Parcel}
     */
    protected HomeWebsiteItem(Parcel in) {
        // Base fields come first, then the website list built with Web.CREATOR. This is the only
        // payload, mirroring writeToParcel.
        super(in);
        listWebsites = in.createTypedArrayList(Web.CREATOR);
    }

    public static final Creator<HomeWebsiteItem> CREATOR = new Creator<HomeWebsiteItem>() {
        @Override
        public HomeWebsiteItem createFromParcel(Parcel in) {
            return new HomeWebsiteItem(in);
        }

        @Override
        public HomeWebsiteItem[] newArray(int size) {
            return new HomeWebsiteItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get list of websites
     * @return list {@link Web}
     */
    public List<Web> getListWebsites() {
        return listWebsites;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as a marker and comes back null after unparcelling, not as an
        // empty list.
        dest.writeTypedList(listWebsites);
    }
}
