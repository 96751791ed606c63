/*
 * Pairs a word with a list of NewsV2 entries taken from the "news" key and stored in the field
 * named wordList. On a Parcel the base fields come first, then the news list, then the word
 * string, and the constructor reads the list before the word to match writeToParcel.
 */
package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvotec.englisheveryday.entities.NewsV2;

import java.util.List;

public class HomeSuggestVocabInNewsItem extends BaseHomeItem implements Parcelable {
    @SerializedName("word")
    private String word;
    @SerializedName("news")
    private List<NewsV2> wordList;

    protected HomeSuggestVocabInNewsItem(Parcel in) {
        super(in);
        wordList = in.createTypedArrayList(NewsV2.CREATOR);
        word = in.readString();
    }

    public static final Creator<HomeSuggestVocabInNewsItem> CREATOR = new Creator<HomeSuggestVocabInNewsItem>() {
        @Override
        public HomeSuggestVocabInNewsItem createFromParcel(Parcel in) {
            return new HomeSuggestVocabInNewsItem(in);
        }

        @Override
        public HomeSuggestVocabInNewsItem[] newArray(int size) {
            return new HomeSuggestVocabInNewsItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getWord() {
        return word;
    }

    public List<NewsV2> getWordList() {
        return wordList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is written ahead of word, so the constructor must call createTypedArrayList
        // before readString or the word would be read from the list's data.
        dest.writeTypedList(wordList);
        dest.writeString(word);
    }
}
