/*
 * Carries a list of trending vocabulary entries plus a background image URL from the
 * "trendingWords" and "background" keys. Each entry is itself a HomeVocabularyItem, so parcelling
 * this item writes its own base fields, then every nested entry with its own id and type, and
 * finally backgroundUrl.
 */
package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeTrendingWordItem extends BaseHomeItem implements Parcelable {

    @SerializedName("trendingWords")
    private List<HomeVocabularyItem> words;
    @SerializedName("background")
    private String backgroundUrl;

    /**
     * Leaves words, backgroundUrl and the base fields null; nothing in this class sets them
     * afterwards except Gson or the Parcel constructor.
     */
    public HomeTrendingWordItem() {
    }

    protected HomeTrendingWordItem(Parcel in) {
        super(in);
        words = in.createTypedArrayList(HomeVocabularyItem.CREATOR);
        backgroundUrl = in.readString();
    }

    public static final Creator<HomeTrendingWordItem> CREATOR = new Creator<HomeTrendingWordItem>() {
        @Override
        public HomeTrendingWordItem createFromParcel(Parcel in) {
            return new HomeTrendingWordItem(in);
        }

        @Override
        public HomeTrendingWordItem[] newArray(int size) {
            return new HomeTrendingWordItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public List<HomeVocabularyItem> getWords() {
        return words;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(words);
        dest.writeString(backgroundUrl);
    }
}
