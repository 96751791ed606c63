/*
 * Word record that Gson fills from JSON keys such as review_state and folder_id, and that is
 * passed between Android components as a Parcelable. Identity rests on id alone: equals and
 * hashCode compare only id. Two words with the same id but different text therefore count as equal
 * in sets and maps, and so do two words whose id is null. The Parcel constructor has to read the
 * fields in exactly the order writeToParcel writes them.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseWord implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("word")
    private String word = "";

    @SerializedName("review_state")
    private Integer review_state;

    @SerializedName("mode")
    private String mode;

    @SerializedName("folder_id")
    private String folder_id;

    @SerializedName("parent_id")
    private String parent_id;

    @SerializedName("downloaded_vocab")
    private boolean downloaded_vocab;

    @SerializedName("src")
    private String src;

    @SerializedName("example")
    private String example;

    public BaseWord() {
    }


    /**
     * Parameter order differs from field order: id, folder_id, parent_id, downloaded_vocab, word,
     * example, review_state, mode, src. Callers passing strings by position must follow this
     * order.
     */
    public BaseWord(String id, String folder_id, String parent_id, boolean downloaded_vocab, String word, String example, Integer review_state, String mode, String src) {
        this.id = id;
        this.word = word;
        this.downloaded_vocab = downloaded_vocab;
        this.parent_id = parent_id;
        this.review_state = review_state;
        this.folder_id = folder_id;
        this.mode = mode;
        this.src = src;
        this.example = example;
    }

    protected BaseWord(Parcel in) {
        id = in.readString();
        word = in.readString();
        // readValue pairs with writeValue, which records a type marker, so a null review_state
        // survives the round trip where readInt could not.
        review_state = (Integer) in.readValue(Integer.class.getClassLoader());
        mode = in.readString();
        folder_id = in.readString();
        parent_id = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        downloaded_vocab = in.readByte() != 0;
        src = in.readString();
        example = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<BaseWord> CREATOR = new Creator<BaseWord>() {
        @Override
        public BaseWord createFromParcel(Parcel in) {
            return new BaseWord(in);
        }

        @Override
        public BaseWord[] newArray(int size) {
            return new BaseWord[size];
        }
    };

    public String getExample() {
        return example;
    }

    public String getFolder_id() {
        return folder_id;
    }

    public String getId() {
        return id;
    }

    public String getMode() {
        return mode;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getSrc() {
        return src;
    }

    public String getWord() {
        return word;
    }

    public Integer getreview_state() {
        return review_state;
    }

    public boolean isDownloaded_vocab() {
        return downloaded_vocab;
    }

    public void setDownloaded_vocab(boolean downloaded_vocab) {
        this.downloaded_vocab = downloaded_vocab;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setFolder_id(String folder_id) {
        this.folder_id = folder_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setreview_state(Integer review_state) {
        this.review_state = review_state;
    }

    @Override
    public int hashCode() {
        // Built from id only, so it agrees with equals; a null id hashes to 0.
        return (this.id != null ? this.id.hashCode() : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof BaseWord))
            return false;

        BaseWord that = (BaseWord)o;

        return (this.id != null ? this.id.equals(that.id) : that.id == null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract the Parcel constructor reads back; adding a field means
     * adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(word);
        dest.writeValue(review_state);
        dest.writeString(mode);
        dest.writeString(folder_id);
        dest.writeString(parent_id);
        dest.writeByte((byte) (downloaded_vocab ? 1 : 0));
        dest.writeString(src);
        dest.writeString(example);
    }
}
