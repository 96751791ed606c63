/*
 * Holds a teacher's profile and vocabulary packs, which Gson fills from the JSON keys named in the
 * annotations, and carries it between screens through a Parcel. writeToParcel and the Parcel
 * constructor must handle the same four fields in the same order: three strings, then the typed
 * list of packs.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Teacher with the vocabulary packs they made, built by Gson and passed to the teacher screen as
 * a Parcelable.
 */
public class Teacher implements Parcelable {

    @SerializedName("displayName")
    private String displayName;
    @SerializedName("description")
    private String description;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("vocabularyCollections")
    private List<VocabPack> vocabularyCollections;

    /**
     * Reads the fields in writeToParcel's order. A null pack list stays null.
     */
    protected Teacher(Parcel in) {
        displayName = in.readString();
        description = in.readString();
        avatar = in.readString();
        vocabularyCollections = in.createTypedArrayList(VocabPack.CREATOR);
    }

    public static final Creator<Teacher> CREATOR = new Creator<Teacher>() {
        @Override
        public Teacher createFromParcel(Parcel in) {
            return new Teacher(in);
        }

        @Override
        public Teacher[] newArray(int size) {
            return new Teacher[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show in
     * this object.
     */
    public List<VocabPack> getVocabularyCollections() {
        return vocabularyCollections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(description);
        dest.writeString(avatar);
        // writeTypedList writes each pack through its own writeToParcel. A field added here needs
        // a matching read at the same position in the constructor.
        dest.writeTypedList(vocabularyCollections);
    }
}
