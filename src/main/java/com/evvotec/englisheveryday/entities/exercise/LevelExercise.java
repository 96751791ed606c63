/*
 * Holds one exercise level's id and display name, filled by Gson from the "id" and "name" keys or
 * by the public constructor. It is passed between components as a Parcelable that writes and reads
 * id, then name.
 */
package com.evvotec.englisheveryday.entities.exercise;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A level of an exercise, as listed by the exercise JSON and chosen in the level dialog.
 */
public class LevelExercise implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public LevelExercise(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Must mirror writeToParcel: id then name. Either may be null, since readString returns null
     * for a string that was written as null.
     */
    protected LevelExercise(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<LevelExercise> CREATOR = new Creator<LevelExercise>() {
        @Override
        public LevelExercise createFromParcel(Parcel in) {
            return new LevelExercise(in);
        }

        @Override
        public LevelExercise[] newArray(int size) {
            return new LevelExercise[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
