/*
 * Holds one history entry: an int id, a word, its meaning, a creation time as a long and a flag
 * isWord. It is built with the no-argument constructor and setters, or rebuilt from a Parcel, and
 * has no JSON annotations.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryWord implements Parcelable {

    private int id;
    /**
     * word and mean share one declaration but are written and read as two separate strings, word
     * first.
     */
    private String word, mean;
    private long createAt;
    /**
     * Kept apart from the word string; see setIsWord for how it is set.
     */
    private boolean isWord;

    public HistoryWord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.word);
        dest.writeString(this.mean);
        dest.writeLong(this.createAt);
        // The flag goes out last as byte 1 or 0, after the long timestamp, matching the read
        // sequence in the constructor.
        dest.writeByte(this.isWord ? (byte) 1 : (byte) 0);
    }

    protected HistoryWord(Parcel in) {
        this.id = in.readInt();
        this.word = in.readString();
        this.mean = in.readString();
        this.createAt = in.readLong();
        this.isWord = in.readByte() != 0;
    }

    public static final Parcelable.Creator<HistoryWord> CREATOR = new Parcelable.Creator<HistoryWord>() {
        @Override
        public HistoryWord createFromParcel(Parcel source) {
            return new HistoryWord(source);
        }

        @Override
        public HistoryWord[] newArray(int size) {
            return new HistoryWord[size];
        }
    };

    public long getCreateAt() {
        return createAt;
    }

    public int getId() {
        return id;
    }

    public String getMean() {
        return mean;
    }

    public String getWord() {
        return word;
    }

    public boolean isWord() {
        return isWord;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Despite its parameter name, this sets only the boolean flag and leaves the word string
     * unchanged.
     */
    public void setIsWord(boolean word) {
        isWord = word;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
