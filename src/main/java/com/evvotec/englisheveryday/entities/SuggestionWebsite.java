/*
 * Groups a list of Web entries under a category name, which Gson maps from the category and webs
 * keys. The object is carried between components as a Parcelable. toString returns only the
 * category, so wherever the object is turned into text it appears as its category name.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuggestionWebsite implements Parcelable {


    @SerializedName("category")
    private String category = "";

    @SerializedName("webs")
    private List<Web> websites;

    /**
     * This is the only constructor declared. It reads the category and then the Web list, in the
     * order writeToParcel writes them.
     */
    protected SuggestionWebsite(Parcel in) {
        category = in.readString();
        websites = in.createTypedArrayList(Web.CREATOR);
    }

    public static final Creator<SuggestionWebsite> CREATOR = new Creator<SuggestionWebsite>() {
        @Override
        public SuggestionWebsite createFromParcel(Parcel in) {
            return new SuggestionWebsite(in);
        }

        @Override
        public SuggestionWebsite[] newArray(int size) {
            return new SuggestionWebsite[size];
        }
    };

    /**
     * Static accessor that returns the same instance as the public CREATOR field.
     */
    public static Creator<SuggestionWebsite> getCREATOR() {
        return CREATOR;
    }

    public String getCategory() {
        return category;
    }

    public List<Web> getWebsites() {
        return websites;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setWebsites(List<Web> websites) {
        this.websites = websites;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return category;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeTypedList(websites);
    }
}
