/*
 * Holds a list of words together with a list of SubtitleHighlightLocation entries. Gson fills them
 * from the JSON keys words and locations, and the class travels between Android components as a
 * Parcelable. The Parcel constructor reads the two lists in the order writeToParcel writes them:
 * the strings first, then the typed locations.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubtitleHighlightWord implements Parcelable {

    @SerializedName("words")
    private List<String> words;
    @SerializedName("locations")
    private List<SubtitleHighlightLocation> locations;

    public SubtitleHighlightWord() {
    }

    /**
     * Reads the fields back in writeToParcel's order, so swapping the two reads would misparse the
     * parcel. A list that was written as null comes back as null.
     */
    protected SubtitleHighlightWord(Parcel in) {
        words = in.createStringArrayList();
        locations = in.createTypedArrayList(SubtitleHighlightLocation.CREATOR);
    }

    public static final Creator<SubtitleHighlightWord> CREATOR = new Creator<SubtitleHighlightWord>() {
        @Override
        public SubtitleHighlightWord createFromParcel(Parcel in) {
            return new SubtitleHighlightWord(in);
        }

        @Override
        public SubtitleHighlightWord[] newArray(int size) {
            return new SubtitleHighlightWord[size];
        }
    };

    public List<SubtitleHighlightLocation> getLocations() {
        return locations;
    }

    public List<String> getWords() {
        return words;
    }

    public void setLocations(List<SubtitleHighlightLocation> locations) {
        this.locations = locations;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(words);
        dest.writeTypedList(locations);
    }
}
