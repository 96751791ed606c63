/*
 * Describes one vocabulary word with its meaning, an example, UK and US phonetics and audio, and
 * how many times it has been saved. It appears on its own in the feed or nested inside
 * HomeTrendingWordItem, which rebuilds it through CREATOR. Parcelling writes the base id and type,
 * then seven strings in a fixed order, and finally the saved count as an int, and the Parcel
 * constructor reads in exactly that order.
 */
package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Class is Vocabulary item used by Home API
 */
public class HomeVocabularyItem extends BaseHomeItem implements Parcelable {
    @SerializedName("word")
    private String word;
    @SerializedName("meaning")
    private String mean;
    @SerializedName("example")
    private String example;
    @SerializedName("ukPhonetic")
    private String ukPhonetics;
    @SerializedName("usPhonetic")
    private String usPhonetics;
    @SerializedName("ukAudio")
    private String ukAudio;
    @SerializedName("usAudio")
    private String usAudio;
    /**
     * A primitive, so it reads as 0 when the JSON has no savedTimes key, while the string fields
     * stay null in that case.
     */
    @SerializedName("savedTimes")
    private int savedTimes;

    /**
     * Constructor use {@link Parcel} to initialize data
     * @param in input {@link Parcel}
     */
    protected HomeVocabularyItem(Parcel in) {
        super(in);
        word = in.readString();
        mean = in.readString();
        example = in.readString();
        ukPhonetics = in.readString();
        usPhonetics = in.readString();
        ukAudio = in.readString();
        usAudio = in.readString();
        // readInt must stay last because writeToParcel writes the count after all the strings;
        // moving it would make it read bytes that belong to a string.
        savedTimes = in.readInt();
    }

    public static final Creator<HomeVocabularyItem> CREATOR = new Creator<HomeVocabularyItem>() {
        @Override
        public HomeVocabularyItem createFromParcel(Parcel in) {
            return new HomeVocabularyItem(in);
        }

        @Override
        public HomeVocabularyItem[] newArray(int size) {
            return new HomeVocabularyItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getExample() {
        return example;
    }

    public String getMean() {
        return mean;
    }

    public int getSavedTimes() {
        return savedTimes;
    }

    public String getUkAudio() {
        return ukAudio;
    }

    public String getUkPhonetics() {
        return ukPhonetics;
    }

    public String getUsAudio() {
        return usAudio;
    }

    public String getUsPhonetics() {
        return usPhonetics;
    }

    public String getWord() {
        return word;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(word);
        dest.writeString(mean);
        dest.writeString(example);
        dest.writeString(ukPhonetics);
        dest.writeString(usPhonetics);
        dest.writeString(ukAudio);
        dest.writeString(usAudio);
        dest.writeInt(savedTimes);
    }
}
