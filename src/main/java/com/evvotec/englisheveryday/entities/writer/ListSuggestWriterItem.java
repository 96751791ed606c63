/*
 * Represents a home-feed item carrying a list of suggested WriterInfo entries, mapped from the
 * "shortWriters" JSON key. It extends BaseHomeItem. Its Parcel layout puts the parent's fields
 * first, then the typed writer list.
 */
package com.evvotec.englisheveryday.entities.writer;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvotec.englisheveryday.entities.WriterInfo;
import com.evvotec.englisheveryday.entities.home.BaseHomeItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListSuggestWriterItem extends BaseHomeItem implements Parcelable {

    @SerializedName("shortWriters")
    private List<WriterInfo> writerInfos;

    /**
     * Builds the item directly from an existing list, and the list reference is stored as passed.
     */
    public ListSuggestWriterItem(List<WriterInfo> writerInfos) {
        this.writerInfos = writerInfos;
    }

    protected ListSuggestWriterItem(Parcel in) {
        // The parent constructor must consume its own fields before the list is read. This matches
        // writeToParcel, which calls super before writing the list.
        super(in);
        writerInfos = in.createTypedArrayList(WriterInfo.CREATOR);
    }

    public static final Creator<ListSuggestWriterItem> CREATOR = new Creator<ListSuggestWriterItem>() {
        @Override
        public ListSuggestWriterItem createFromParcel(Parcel in) {
            return new ListSuggestWriterItem(in);
        }

        @Override
        public ListSuggestWriterItem[] newArray(int size) {
            return new ListSuggestWriterItem[size];
        }
    };

    public List<WriterInfo> getWriterInfos() {
        return writerInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(writerInfos);
    }
}
