/*
 * Pairs a word with the paragraph it appears in, as parsed by Gson from keys word and paragraph.
 * It can be sent through a Parcel, and toString yields just the word.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HighlightWord implements Parcelable {
    @SerializedName("word")
    private String word = "";
    @SerializedName("paragraph")
    private String paragraph = "";

    public HighlightWord() {
    }

    public String getParagraph() {
        return paragraph;
    }

    public String getWord() {
        return word;
    }

    public void setParagraph(String paragraph) {
        this.paragraph = paragraph;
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
        // The word is written first and the paragraph second, and the constructor below reads them
        // in that order.
        dest.writeString(this.word);
        dest.writeString(this.paragraph);
    }

    protected HighlightWord(Parcel in) {
        this.word = in.readString();
        this.paragraph = in.readString();
    }

    public static final Parcelable.Creator<HighlightWord> CREATOR = new Parcelable.Creator<HighlightWord>() {
        @Override
        public HighlightWord createFromParcel(Parcel source) {
            return new HighlightWord(source);
        }

        @Override
        public HighlightWord[] newArray(int size) {
            return new HighlightWord[size];
        }
    };

    /**
     * Text rendering of the object shows only the word and drops the paragraph.
     */
    @Override
    public String toString() {
        return word;
    }
}
