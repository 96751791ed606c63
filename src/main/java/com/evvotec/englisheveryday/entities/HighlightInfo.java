/*
 * Holds one highlight entry, made of an id, the unique and display names of a standard, and a
 * word, filled from JSON by Gson or through setters, and parcelable for moving between Android
 * components. toString returns the standard's display name, so code that renders the object as
 * text shows that name instead of the id or word.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HighlightInfo implements Parcelable {

    /**
     * Each field defaults to "", so a JSON object without the key still gives a non-null string,
     * unless the JSON value is an explicit null.
     */
    @SerializedName("id")
    private String id = "";
    @SerializedName("standardUniqueName")
    private String standardUniqueName = "";
    @SerializedName("standardDisplayName")
    private String standardDisplayName = "";
    @SerializedName("word")
    private String word = "";

    public HighlightInfo() {
    }

    public String getId() {
        return id;
    }

    public String getStandardDisplayName() {
        return standardDisplayName;
    }

    public String getStandardUniqueName() {
        return standardUniqueName;
    }

    public String getWord() {
        return word;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStandardDisplayName(String standardDisplayName) {
        this.standardDisplayName = standardDisplayName;
    }

    public void setStandardUniqueName(String standardUniqueName) {
        this.standardUniqueName = standardUniqueName;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in the order id, unique name, display name, word, and the
        // Parcel constructor reads them in that same order.
        dest.writeString(this.id);
        dest.writeString(this.standardUniqueName);
        dest.writeString(this.standardDisplayName);
        dest.writeString(this.word);
    }

    /**
     * Values read here replace the "" defaults, and a string written as null comes back as null.
     */
    protected HighlightInfo(Parcel in) {
        this.id = in.readString();
        this.standardUniqueName = in.readString();
        this.standardDisplayName = in.readString();
        this.word = in.readString();
    }

    public static final Parcelable.Creator<HighlightInfo> CREATOR = new Parcelable.Creator<HighlightInfo>() {
        @Override
        public HighlightInfo createFromParcel(Parcel source) {
            return new HighlightInfo(source);
        }

        @Override
        public HighlightInfo[] newArray(int size) {
            return new HighlightInfo[size];
        }
    };

    /**
     * Only standardDisplayName is returned, so two entries with different ids but the same display
     * name print identically.
     */
    @Override
    public String toString() {
        return standardDisplayName;
    }
}
