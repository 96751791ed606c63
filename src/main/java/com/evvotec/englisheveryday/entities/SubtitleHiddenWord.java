/*
 * Holds one hidden word of a subtitle: the word, its key and its suggestion list come from JSON.
 * Local fields add the owning subtitle's id and text, a position and three flags. The object is
 * parceled through CREATOR, and every field, JSON or local, is written and read in the same order,
 * so all of its state survives a restore.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SubtitleHiddenWord implements Parcelable {

    @SerializedName("word")
    private String word;

    @SerializedName("key")
    private String key;

    @SerializedName("suggestions")
    private List<String> suggestions;

    /**
     * Not mapped from JSON. These fields are filled through setters and kept across parceling.
     */
    private String subId;
    private String subContent;
    private int position;
    private boolean isOpen;
    private boolean isSkipped;
    private boolean isProcess;

    public SubtitleHiddenWord() {
    }

    /**
     * Reads the same nine values, in the same order, that writeToParcel writes.
     */
    protected SubtitleHiddenWord(Parcel in) {
        word = in.readString();
        key = in.readString();
        suggestions = in.createStringArrayList();
        subId = in.readString();
        subContent = in.readString();
        position = in.readInt();
        isOpen = in.readByte() != 0;
        isSkipped = in.readByte() != 0;
        isProcess = in.readByte() != 0;
    }

    public static final Creator<SubtitleHiddenWord> CREATOR = new Creator<SubtitleHiddenWord>() {
        @Override
        public SubtitleHiddenWord createFromParcel(Parcel in) {
            return new SubtitleHiddenWord(in);
        }

        @Override
        public SubtitleHiddenWord[] newArray(int size) {
            return new SubtitleHiddenWord[size];
        }
    };

    public static Creator<SubtitleHiddenWord> getCREATOR() {
        return CREATOR;
    }

    public String getKey() {
        return key;
    }

    public int getPosition() {
        return position;
    }

    public String getSubContent() {
        return subContent;
    }

    public String getSubId() {
        return subId;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    public String getWord() {
        return word;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isProcess() {
        return isProcess;
    }

    public boolean isSkipped() {
        return isSkipped;
    }

    /**
     * The setter is named setIsProcess, unlike the other flag setters, and it is paired with the
     * isProcess getter.
     */
    public void setIsProcess(boolean process) {
        isProcess = process;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSkipped(boolean skipped) {
        isSkipped = skipped;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeString(key);
        // Pairs with createStringArrayList in the Parcel constructor, which rebuilds the
        // suggestions as an ArrayList.
        dest.writeStringList(suggestions);
        dest.writeString(subId);
        dest.writeString(subContent);
        dest.writeInt(position);
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeByte((byte) (isSkipped ? 1 : 0));
        dest.writeByte((byte) (isProcess ? 1 : 0));
    }
}
