/*
 * Holds a word and its "ev" value, both read from JSON by Gson and exposed only through getters,
 * and makes the pair parcelable so it can move between Android components.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Dict implements Parcelable{

    @SerializedName("ev")
    private String ev;
    @SerializedName("word")
    private String word;

    public Dict() {
    }

    public String getEv() {
        return ev;
    }

    public String getWord() {
        return word;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order ev then word is the contract with the Parcel constructor below; both sides
        // must change together.
        dest.writeString(this.ev);
        dest.writeString(this.word);
    }

    protected Dict(Parcel in) {
        this.ev = in.readString();
        this.word = in.readString();
    }

    public static final Parcelable.Creator<Dict> CREATOR = new Parcelable.Creator<Dict>() {
        @Override
        public Dict createFromParcel(Parcel source) {
            return new Dict(source);
        }

        @Override
        public Dict[] newArray(int size) {
            return new Dict[size];
        }
    };
}
