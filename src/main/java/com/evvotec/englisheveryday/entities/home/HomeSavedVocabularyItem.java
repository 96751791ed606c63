/*
 * Groups a saved-word folder's id, name and words into one home feed entry, created by Gson, by
 * the public constructor or from a Parcel. The parcel layout is the base id and type, then the
 * word list, folderId and folderName, and the Parcel constructor reads them in that order.
 */
package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvotec.englisheveryday.entities.Word;

import java.util.List;

public class HomeSavedVocabularyItem extends BaseHomeItem implements Parcelable {
    @SerializedName("folderName")
    private String folderName;
    @SerializedName("folderId")
    private String folderId;
    @SerializedName("words")
    private List<Word> wordList;

    protected HomeSavedVocabularyItem(Parcel in) {
        super(in);
        wordList = in.createTypedArrayList(Word.CREATOR);
        folderId = in.readString();
        folderName = in.readString();
    }

    /**
     * Builds the item locally without setting the base fields, so id and homeItemType stay null;
     * they are still written to a Parcel as null strings and read back as null.
     */
    public HomeSavedVocabularyItem(String folderId, String folderName, List<Word> wordList) {
        this.folderName = folderName;
        this.folderId = folderId;
        this.wordList = wordList;
    }

    public static final Creator<HomeSavedVocabularyItem> CREATOR = new Creator<HomeSavedVocabularyItem>() {
        @Override
        public HomeSavedVocabularyItem createFromParcel(Parcel in) {
            return new HomeSavedVocabularyItem(in);
        }

        @Override
        public HomeSavedVocabularyItem[] newArray(int size) {
            return new HomeSavedVocabularyItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public List<Word> getWordList() {
        return wordList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(wordList);
        dest.writeString(folderId);
        dest.writeString(folderName);
    }
}
