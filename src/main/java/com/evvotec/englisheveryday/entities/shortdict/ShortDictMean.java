/*
 * Holds one meaning entry of a dictionary result: a "type" string and the list of "means" strings
 * under it. It is filled by Gson and carried inside ShortDictData through Parcel. The Parcel
 * constructor reads type and then means, the same order writeToParcel writes them.
 */
package com.evvotec.englisheveryday.entities.shortdict;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShortDictMean implements Parcelable {

    @SerializedName("type")
    private String type;

    @SerializedName("means")
    private ArrayList<String> means;

    protected ShortDictMean(Parcel in) {
        type = in.readString();
        // Pairs with writeStringList, so the strings come back as a new ArrayList in their written
        // order.
        means = in.createStringArrayList();
    }

    public static final Creator<ShortDictMean> CREATOR = new Creator<ShortDictMean>() {
        @Override
        public ShortDictMean createFromParcel(Parcel in) {
            return new ShortDictMean(in);
        }

        @Override
        public ShortDictMean[] newArray(int size) {
            return new ShortDictMean[size];
        }
    };

    public ArrayList<String> getMeans() {
        return means;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeStringList(means);
    }
}
