/*
 * Pairs a word with a type string, both read from JSON by Gson. Outside code can only read them,
 * and they cross components as a Parcelable written as two strings in field order.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SuggestionNewVocab implements Parcelable {


    @SerializedName("word")
    private String word = "";

    @SerializedName("type")
    private String type = "";


    /**
     * An object built here keeps the empty-string defaults for any key missing from the JSON.
     */
    public SuggestionNewVocab() {
    }


    /**
     * Must read word and then type, mirroring writeToParcel.
     */
    protected SuggestionNewVocab(Parcel in) {
        word = in.readString();
        type = in.readString();
    }

    public static final Creator<SuggestionNewVocab> CREATOR = new Creator<SuggestionNewVocab>() {
        @Override
        public SuggestionNewVocab createFromParcel(Parcel in) {
            return new SuggestionNewVocab(in);
        }

        @Override
        public SuggestionNewVocab[] newArray(int size) {
            return new SuggestionNewVocab[size];
        }
    };


    public String getType() {
        return type;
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
        dest.writeString(word);
        dest.writeString(type);
    }
}
