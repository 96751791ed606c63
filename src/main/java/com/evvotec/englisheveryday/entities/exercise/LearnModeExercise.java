/*
 * Carries one learn mode's id and display name and passes it between components as a Parcelable.
 * Gson fills it from the "id" and "name" keys, or the public constructor builds it. The Parcel
 * constructor reads the two strings in the order writeToParcel writes them, id first.
 */
package com.evvotec.englisheveryday.entities.exercise;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A learn mode of an exercise (for example dictation or shadowing), as listed by the exercise
 * JSON and chosen in the learn-mode dialog.
 */
public class LearnModeExercise implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public LearnModeExercise(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reading name before id would swap the two values, because a Parcel stores no field names.
     */
    protected LearnModeExercise(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<LearnModeExercise> CREATOR = new Creator<LearnModeExercise>() {
        @Override
        public LearnModeExercise createFromParcel(Parcel in) {
            return new LearnModeExercise(in);
        }

        @Override
        public LearnModeExercise[] newArray(int size) {
            return new LearnModeExercise[size];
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
