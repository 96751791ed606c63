/*
 * Holds one vocabulary folder: Gson-mapped fields for key, name, owner id, sync state and Quizlet
 * id, plus @Exclude-marked local state such as word count, selection, download flags and parent
 * folder. Instances move between Android components as a Parcelable, where the Parcel constructor
 * must read values in exactly the order writeToParcel writes them. initDefault and isDefault work
 * as a pair around DEFAULT_ID: the first builds the fallback folder with that key, the second
 * recognises it.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.SerializedName;

public class VocabFolder implements Parcelable {
    /**
     * Key shared by initDefault and isDefault; any folder whose key equals it counts as the
     * default folder.
     */
    @Exclude
    public static final String DEFAULT_ID = "1111";
    @SerializedName("key")
    private String key;
    @SerializedName("name")
    private String name;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("sync_state")
    private String sync_state;

    @SerializedName("quizlet_id")
    private String quizlet_id;


    @Exclude
    private String wordCounter;

    @Exclude
    private boolean iSelected;

    @Exclude
    private boolean isDownloaded;
    @Exclude
    private String parentFolderID;

    @Exclude
    private boolean belongTeacher;

    @Exclude
    private boolean isAllDownloadedMode;


    public VocabFolder() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them, and reordering either side shifts
     * every later value. Each boolean comes back from a single byte, where any non-zero byte means
     * true.
     */
    protected VocabFolder(Parcel in) {
        key = in.readString();
        name = in.readString();
        user_id = in.readString();
        sync_state = in.readString();
        quizlet_id = in.readString();
        wordCounter = in.readString();
        iSelected = in.readByte() != 0;
        isDownloaded = in.readByte() != 0;
        parentFolderID = in.readString();
        belongTeacher = in.readByte() != 0;
        isAllDownloadedMode = in.readByte() != 0;
    }

    public static final Creator<VocabFolder> CREATOR = new Creator<VocabFolder>() {
        @Override
        public VocabFolder createFromParcel(Parcel in) {
            return new VocabFolder(in);
        }

        @Override
        public VocabFolder[] newArray(int size) {
            return new VocabFolder[size];
        }
    };

    public static Parcelable.Creator<VocabFolder> getCREATOR() {
        return CREATOR;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds the fallback folder with key DEFAULT_ID, name "Default", and an empty Quizlet id and
     * sync state. user_id, wordCounter and parentFolderID stay null, and every flag stays false.
     */
    public static VocabFolder initDefault() {
        VocabFolder VocabFolder = new VocabFolder();
        VocabFolder.setKey(DEFAULT_ID);
        VocabFolder.setName("Default");
        VocabFolder.setQuizlet_id("");
        VocabFolder.setSync_state("");
        return VocabFolder;
    }

    @Exclude
    public boolean isDefault() {
        // Calling equals on the constant rather than on key makes a null key return false instead
        // of throwing.
        if (DEFAULT_ID.equals(key)) {
            return true;
        }
        return false;
    }

    public String getQuizlet_id() {
        return quizlet_id;
    }

    public void setQuizlet_id(String quizlet_id) {
        this.quizlet_id = quizlet_id;
    }

    public String getWordCounter() {
        return wordCounter;
    }

    public void setWordCounter(String wordCounter) {
        this.wordCounter = wordCounter;
    }

    public String getSync_state() {
        return sync_state;
    }

    public void setSync_state(String sync_state) {
        this.sync_state = sync_state;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Exclude
    public boolean isSelected() {
        return iSelected;
    }

    public void setSelected(boolean selected) {
        iSelected = selected;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public String getParentFolderID() {
        return parentFolderID;
    }

    public void setParentFolderID(String parentFolderID) {
        this.parentFolderID = parentFolderID;
    }

    public boolean isBelongTeacher() {
        return belongTeacher;
    }

    public void setBelongTeacher(boolean belongTeacher) {
        this.belongTeacher = belongTeacher;
    }

    public boolean isAllDownloadedMode() {
        return isAllDownloadedMode;
    }

    public void setAllDownloadedMode(boolean allDownloadedMode) {
        isAllDownloadedMode = allDownloadedMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(user_id);
        dest.writeString(sync_state);
        dest.writeString(quizlet_id);
        dest.writeString(wordCounter);
        dest.writeByte((byte) (iSelected ? 1 : 0));
        dest.writeByte((byte) (isDownloaded ? 1 : 0));
        dest.writeString(parentFolderID);
        dest.writeByte((byte) (belongTeacher ? 1 : 0));
        dest.writeByte((byte) (isAllDownloadedMode ? 1 : 0));
    }
}
