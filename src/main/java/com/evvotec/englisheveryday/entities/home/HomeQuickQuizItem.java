package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvotec.englisheveryday.entities.Word;

import java.util.List;

/**
 * Class is Quick Quiz item, used by Home API
 */
public class HomeQuickQuizItem extends BaseHomeItem implements Parcelable {
    @SerializedName("word")
    private Word word;
    @SerializedName("answers")
    private List<String> answers;

    /**
     * Constructor use {@link Parcel} to initialize data
     * @param in input data source
     */
    protected HomeQuickQuizItem(Parcel in) {
        super(in);
        // The word is read as a nested Parcelable with its own class loader, then answers as a
        // string list. This order must match writeToParcel.
        word = in.readParcelable(Word.class.getClassLoader());
        answers = in.createStringArrayList();
    }

    public static final Creator<HomeQuickQuizItem> CREATOR = new Creator<HomeQuickQuizItem>() {
        @Override
        public HomeQuickQuizItem createFromParcel(Parcel in) {
            return new HomeQuickQuizItem(in);
        }

        @Override
        public HomeQuickQuizItem[] newArray(int size) {
            return new HomeQuickQuizItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get list possible answers of the question
     * @return list string answers
     */
    public List<String> getAnswers() {
        return answers;
    }

    public Word getWord() {
        return word;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(word, flags);
        // A null answers list is written as a marker and reads back as null, not as an empty list.
        dest.writeStringList(answers);
    }
}
