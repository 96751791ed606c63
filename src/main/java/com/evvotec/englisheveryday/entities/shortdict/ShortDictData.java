/*
 * Holds one dictionary lookup result: a word, its UK and US phonetics and audio values, a list of
 * ShortDictMean entries and an isFound flag. It is filled from JSON by Gson, or built with the
 * no-arg constructor and setters. It implements Parcelable so it can be passed between Android
 * components. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them.
 */
package com.evvotec.englisheveryday.entities.shortdict;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShortDictData implements Parcelable {

    @SerializedName("ukPhonetic")
    private String ukPhonetic;

    @SerializedName("usPhonetic")
    private String usPhonetic;

    @SerializedName("usAudio")
    private String usAudio;

    @SerializedName("ukAudio")
    private String ukAudio;

    @SerializedName("meanings")
    private ArrayList<ShortDictMean> meanings;

    @SerializedName("word")
    private String word;

    @SerializedName("isFound")
    private boolean isFound;

    /**
     * Lets callers build an instance and fill it field by field through the setters.
     */
    public ShortDictData() {
    }

    protected ShortDictData(Parcel in) {
        ukPhonetic = in.readString();
        usPhonetic = in.readString();
        usAudio = in.readString();
        ukAudio = in.readString();
        // Rebuilds the meanings with ShortDictMean.CREATOR. This pairs with writeTypedList in
        // writeToParcel, which must stay at the same position in the write sequence.
        meanings = in.createTypedArrayList(ShortDictMean.CREATOR);
        word = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false. Any non-zero byte reads back
        // as true.
        isFound = in.readByte() != 0;
    }

    public static final Creator<ShortDictData> CREATOR = new Creator<ShortDictData>() {
        @Override
        public ShortDictData createFromParcel(Parcel in) {
            return new ShortDictData(in);
        }

        @Override
        public ShortDictData[] newArray(int size) {
            return new ShortDictData[size];
        }
    };

    public ArrayList<ShortDictMean> getMeanings() {
        return meanings;
    }

    public String getUkAudio() {
        return ukAudio;
    }

    public String getUkPhonetic() {
        return ukPhonetic;
    }

    public String getUsAudio() {
        return usAudio;
    }

    public String getUsPhonetic() {
        return usPhonetic;
    }

    public String getWord() {
        return word;
    }

    public boolean isFound() {
        return isFound;
    }

    public void setFound(boolean found) {
        isFound = found;
    }

    public void setMeanings(ArrayList<ShortDictMean> meanings) {
        this.meanings = meanings;
    }

    public void setUkAudio(String ukAudio) {
        this.ukAudio = ukAudio;
    }

    public void setUkPhonetic(String ukPhonetic) {
        this.ukPhonetic = ukPhonetic;
    }

    public void setUsAudio(String usAudio) {
        this.usAudio = usAudio;
    }

    public void setUsPhonetic(String usPhonetic) {
        this.usPhonetic = usPhonetic;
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
        dest.writeString(ukPhonetic);
        dest.writeString(usPhonetic);
        dest.writeString(usAudio);
        dest.writeString(ukAudio);
        dest.writeTypedList(meanings);
        dest.writeString(word);
        dest.writeByte((byte) (isFound ? 1 : 0));
    }
}
