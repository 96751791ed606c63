/*
 * Describes one exercise as parsed from JSON through the SerializedName keys: ids, text, audio,
 * highlight settings and the nested paragraph, level and learn-mode lists. It also implements
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, and the two Boolean fields use a
 * three-state byte so that null survives the round trip.
 */
package com.evvotec.englisheveryday.entities.exercise;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvotec.englisheveryday.entities.HighlightInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Exercise implements Parcelable {


    @SerializedName("id")
    private String exerciseId = "";

    @SerializedName("createTime")
    private String createTime = "";

    @SerializedName("timeStamp")
    private long timeStamp;

    @SerializedName("rawTitle")
    private String rawTitle = "";

    @SerializedName("content")
    private String content = "";

    @SerializedName("thumb")
    private String thumb = "";

    @SerializedName("highlightStandards")
    private ArrayList<HighlightInfo> highlightStandards;

    @SerializedName("usingHighlightStandard")
    private String usingHighlightStandard = "";

    /**
     * Boxed Boolean, so null is a possible value alongside true and false; the parcel code keeps
     * all three apart.
     */
    @SerializedName("unlockHighlight")
    private Boolean unlockHighlight = false;

    @SerializedName("freeTimesHightlight")
    private int freeTimesHightlight;

    @SerializedName("hasAudio")
    private Boolean hasAudio = false;

    @SerializedName("audioUrl")
    private String audioUrl = "";

    @SerializedName("highlightSections")
    private ArrayList<String> highlightSections;

    @SerializedName("paragraphs")
    private ArrayList<ParagraphShadowing> paragraphShadowing;

    @SerializedName("learnLevels")
    private ArrayList<LevelExercise> levelExercises;

    @SerializedName("learnModes")
    private ArrayList<LearnModeExercise> learnModeExercises;

    @SerializedName("source")
    private String source;



    /**
     * Reads fields in the same order writeToParcel writes them. Adding or reordering a field on
     * one side only shifts every later read onto the wrong data.
     */
    protected Exercise(Parcel in) {
        exerciseId = in.readString();
        createTime = in.readString();
        timeStamp = in.readLong();
        rawTitle = in.readString();
        content = in.readString();
        thumb = in.readString();
        highlightStandards = in.createTypedArrayList(HighlightInfo.CREATOR);
        usingHighlightStandard = in.readString();
        freeTimesHightlight = in.readInt();
        byte tmpUnlockHighlight = in.readByte();
        // Decodes the byte written by writeToParcel: 0 becomes null, 1 becomes true, and 2 becomes
        // false, because 2 == 1 is false.
        unlockHighlight = tmpUnlockHighlight == 0 ? null : tmpUnlockHighlight == 1;
        byte tmpHasAudio = in.readByte();
        hasAudio = tmpHasAudio == 0 ? null : tmpHasAudio == 1;
        audioUrl = in.readString();
        highlightSections = in.createStringArrayList();
        paragraphShadowing = in.createTypedArrayList(ParagraphShadowing.CREATOR);
        levelExercises = in.createTypedArrayList(LevelExercise.CREATOR);
        learnModeExercises = in.createTypedArrayList(LearnModeExercise.CREATOR);
        source = in.readString();

    }

    /**
     * Used by the Parcelable machinery to rebuild instances through the protected constructor and
     * to size typed arrays.
     */
    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public int getFreeTimesHightlight() {
        return freeTimesHightlight;
    }

    public Boolean getHasAudio() {
        return hasAudio;
    }

    /**
     * Hands out the internal list itself, so changes made by the caller affect this exercise.
     */
    public List<String> getHighlightSections() {
        return highlightSections;
    }

    public ArrayList<HighlightInfo> getHighlightStandards() {
        return highlightStandards;
    }

    public ArrayList<LearnModeExercise> getLearnModeExercises() {
        return learnModeExercises;
    }

    public ArrayList<LevelExercise> getLevelExercises() {
        return levelExercises;
    }

    public List<ParagraphShadowing> getParagraphShadowing() {
        return paragraphShadowing;
    }

    public String getRawTitle() {
        return rawTitle;
    }

    public String getSource() {
        return source;
    }

    public String getThumb() {
        return thumb;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public Boolean getUnlockHighlight() {
        return unlockHighlight;
    }

    public String getUsingHighlightStandard() {
        return usingHighlightStandard;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the wire layout that the Parcel constructor reads back, so both
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exerciseId);
        dest.writeString(createTime);
        dest.writeLong(timeStamp);
        dest.writeString(rawTitle);
        dest.writeString(content);
        dest.writeString(thumb);
        dest.writeTypedList(highlightStandards);
        dest.writeString(usingHighlightStandard);
        dest.writeInt(freeTimesHightlight);
        // Encodes the Boolean in one byte: null as 0, true as 1 and false as 2. For example,
        // unlockHighlight equal to false writes 2, which the constructor turns back into false.
        dest.writeByte((byte) (unlockHighlight == null ? 0 : unlockHighlight ? 1 : 2));
        dest.writeByte((byte) (hasAudio == null ? 0 : hasAudio ? 1 : 2));
        dest.writeString(audioUrl);
        dest.writeStringList(highlightSections);
        dest.writeTypedList(paragraphShadowing);
        dest.writeTypedList(levelExercises);
        dest.writeTypedList(learnModeExercises);
        dest.writeString(source);

    }
}
