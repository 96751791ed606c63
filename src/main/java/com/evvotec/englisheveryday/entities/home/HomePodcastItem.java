/*
 * Wraps a list of NewsV2 podcasts as one home feed entry, read by Gson from the "podcasts" key.
 * Parcelling writes the base id and type, then the list as a typed list, and the Parcel
 * constructor rebuilds each element through NewsV2.CREATOR.
 */
package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvotec.englisheveryday.entities.NewsV2;

import java.util.List;

public class HomePodcastItem extends BaseHomeItem implements Parcelable {
    @SerializedName("podcasts")
    private List<NewsV2> podcasts;

    protected HomePodcastItem(Parcel in) {
        super(in);
        podcasts = in.createTypedArrayList(NewsV2.CREATOR);
    }

    public static final Creator<HomePodcastItem> CREATOR = new Creator<HomePodcastItem>() {
        @Override
        public HomePodcastItem createFromParcel(Parcel in) {
            return new HomePodcastItem(in);
        }

        @Override
        public HomePodcastItem[] newArray(int size) {
            return new HomePodcastItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<NewsV2> getPodcasts() {
        return podcasts;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList records a null list as a marker, and createTypedArrayList turns that back
        // into null rather than an empty list.
        dest.writeTypedList(podcasts);
    }
}
