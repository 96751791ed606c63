/*
 * Groups the exercise id, one chosen level, its learn modes, a title and an audio url, and can be
 * filled from JSON or built directly through the public constructor. As a Parcelable it writes and
 * reads the fields in one fixed order, and the nested level is written as a Parcelable with its
 * class name.
 */
package com.evvotec.englisheveryday.entities.exercise;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExerciseInfoDetail implements Parcelable {

    @SerializedName("exerciseId")
    private String exerciseId = "";

    @SerializedName("level")
    private LevelExercise level;

    @SerializedName("learnMode")
    private ArrayList<LearnModeExercise> learnMode;

    @SerializedName("title")
    private String title = "";

    @SerializedName("audioUrl")
    private String audioUrl = "";

    /**
     * Must mirror the order in writeToParcel: id, level, learn modes, title, audio url.
     */
    protected ExerciseInfoDetail(Parcel in) {
        exerciseId = in.readString();
        // Supplies LevelExercise's class loader so the Parcel can resolve the level's class when
        // rebuilding it. A null level written earlier comes back as null.
        level = in.readParcelable(LevelExercise.class.getClassLoader());
        learnMode = in.createTypedArrayList(LearnModeExercise.CREATOR);
        title = in.readString();
        audioUrl = in.readString();
    }

    /**
     * Stores each argument as given, with no null checks and no copy of the list, so later changes
     * to the caller's list show up here.
     */
    public ExerciseInfoDetail(String exerciseId, LevelExercise level, ArrayList<LearnModeExercise> learnMode, String title, String audioUrl) {
        this.exerciseId = exerciseId;
        this.level = level;
        this.learnMode = learnMode;
        this.title = title;
        this.audioUrl = audioUrl;
    }

    public static final Creator<ExerciseInfoDetail> CREATOR = new Creator<ExerciseInfoDetail>() {
        @Override
        public ExerciseInfoDetail createFromParcel(Parcel in) {
            return new ExerciseInfoDetail(in);
        }

        @Override
        public ExerciseInfoDetail[] newArray(int size) {
            return new ExerciseInfoDetail[size];
        }
    };

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public ArrayList<LearnModeExercise> getLearnMode() {
        return learnMode;
    }

    public LevelExercise getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setLearnMode(ArrayList<LearnModeExercise> learnMode) {
        this.learnMode = learnMode;
    }

    public void setLevel(LevelExercise level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exerciseId);
        // Writes the level together with its class name so that readParcelable can rebuild it, and
        // passes the flags through to the nested write.
        dest.writeParcelable(level, flags);
        dest.writeTypedList(learnMode);
        dest.writeString(title);
        dest.writeString(audioUrl);
    }
}
