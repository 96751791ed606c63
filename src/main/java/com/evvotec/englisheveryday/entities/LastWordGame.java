/*
 * Holds the last move in a word game: the word's id, the word, the next character and a creation
 * time, parsed by Gson and parcelable. There is no public constructor, so instances come from Gson
 * or from CREATOR, and createdAt has no setter, so only those two paths set it.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LastWordGame implements Parcelable {
    @SerializedName("wordId")
    private String wordId;
    @SerializedName("word")
    private String word;
    @SerializedName("nextCharacter")
    private String nextCharacter;
    @SerializedName("createdAt")
    private long createdAt;

    /**
     * Reads the three strings and then the long, in the same order that writeToParcel writes them.
     */
    protected LastWordGame(Parcel in) {
        wordId = in.readString();
        word = in.readString();
        nextCharacter = in.readString();
        createdAt = in.readLong();
    }

    /**
     * Creator here is Parcelable.Creator, reached through the implemented interface without the
     * Parcelable prefix.
     */
    public static final Creator<LastWordGame> CREATOR = new Creator<LastWordGame>() {
        @Override
        public LastWordGame createFromParcel(Parcel in) {
            return new LastWordGame(in);
        }

        @Override
        public LastWordGame[] newArray(int size) {
            return new LastWordGame[size];
        }
    };

    public long getCreatedAt() {
        return createdAt;
    }

    public String getNextCharacter() {
        return nextCharacter;
    }

    public String getWord() {
        return word;
    }

    public String getWordId() {
        return wordId;
    }

    public void setNextCharacter(String nextCharacter) {
        this.nextCharacter = nextCharacter;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(wordId);
        parcel.writeString(word);
        parcel.writeString(nextCharacter);
        parcel.writeLong(createdAt);
    }
}
