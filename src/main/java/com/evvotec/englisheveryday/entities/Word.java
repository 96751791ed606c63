/*
 * Holds one vocabulary word with its meaning, examples, phonetics, audio links and image, plus
 * per-word sync, review, deleted, edited and favourite state. It is mapped from JSON by Gson and
 * passed between components as a Parcelable. getNote and getExample append the Vietnamese text
 * when the app preferences report a Vietnamese locale, while getTerm and getDefinition build plain
 * display strings from the raw fields. Identity for equals and hashCode is the id alone, and the
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.firebase.database.Exclude;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.google.gson.annotations.SerializedName;

public class Word implements Parcelable {
    /**
     * Text fields default to empty strings, so getters on a word built with the no-arg constructor
     * return "" rather than null unless null is set later.
     */
    @SerializedName("word")
    private String word = "";

    @SerializedName("note")
    private String note = "";
    @SerializedName("vietNote")
    private String vietNote = "";
    @SerializedName("vietExample")
    private String vietExample = "";


    @SerializedName("phonetic")
    private String phonetic = "";
    @SerializedName("usPhonetics")
    private String usPhonetics = "";
    @SerializedName("ukPhonetics")
    private String ukPhonetics = "";
    @SerializedName("usAudio")
    private String usAudio = "";
    @SerializedName("ukAudio")
    private String ukAudio = "";
    @SerializedName("example")
    private String example = "";
    @SerializedName("folderId")
    private String folderId = "";
    @SerializedName("id")
    private String id;
    @SerializedName("createdAt")
    private long createdAt;
    @SerializedName("image")
    private String image;
    @SerializedName("sync_state")
    private String sync_state;
    /**
     * Boxed Integer so that a word can have no review state at all.
     */
    @SerializedName("review_state")
    private Integer review_state;
    @SerializedName("deleted")
    private boolean deleted;
    @SerializedName("edited")
    private boolean edited;
    @SerializedName("favorited")
    private boolean favorited;

    public Word() {
    }

    /**
     * Mirrors writeToParcel field for field, with id first and folderId and favorited last.
     * Inserting a field means adding it at the same spot in both methods.
     */
    protected Word(Parcel in) {
        id = in.readString();
        word = in.readString();
        note = in.readString();
        vietNote = in.readString();
        vietExample = in.readString();
        phonetic = in.readString();
        usPhonetics = in.readString();
        ukPhonetics = in.readString();
        usAudio = in.readString();
        ukAudio = in.readString();
        example = in.readString();
        createdAt = in.readLong();
        image = in.readString();
        sync_state = in.readString();
        // readValue returns Object, hence the cast; the class loader lets the Parcel resolve the
        // stored type.
        review_state = (Integer) in.readValue(Integer.class.getClassLoader());
        deleted = in.readByte() != 0;
        edited = in.readByte() != 0;
        folderId = in.readString();
        favorited = in.readByte() != 0;
    }

    public static final Creator<Word> CREATOR = new Creator<Word>() {
        @Override
        public Word createFromParcel(Parcel in) {
            return new Word(in);
        }

        @Override
        public Word[] newArray(int size) {
            return new Word[size];
        }
    };

    public String getSync_state() {
        return sync_state;
    }

    public void setSync_state(String sync_state) {
        this.sync_state = sync_state;
    }

    public Integer getreview_state() {
        return review_state;
    }

    public void setreview_state(Integer review_state) {
        this.review_state = review_state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Exclude
    public String getTerm() {
        if (word == null) return "";
        return word;
    }

    @Exclude
    public String getDefinition() {
        if (TextUtils.isEmpty(note) && TextUtils.isEmpty(example)) {
            return "";
        } else if (TextUtils.isEmpty(note)) {
            return example;
        } else if (TextUtils.isEmpty(example)) {
            return note;
        } else {
            return note + "\n" + "\n" + example;
        }
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * With a Vietnamese locale and a non-empty vietNote, returns note, a blank line, then
     * vietNote; for example, "run" and "chay" give "run", a blank line, "chay". Otherwise it
     * returns the plain note.
     */
    public String getNote() {
        if (AppPreferences.getInstance().isVietnameseLocale() && !TextUtils.isEmpty(vietNote)) {
            return note + "\n" + "\n" + vietNote;
        }
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getVietNote() {
        return vietNote;
    }

    public void setVietNote(String vietNote) {
        this.vietNote = vietNote;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getUsPhonetics() {
        return usPhonetics;
    }

    public void setUsPhonetics(String usPhonetics) {
        this.usPhonetics = usPhonetics;
    }

    public String getUkPhonetics() {
        return ukPhonetics;
    }

    public void setUkPhonetics(String ukPhonetics) {
        this.ukPhonetics = ukPhonetics;
    }

    public String getUsAudio() {
        return usAudio;
    }

    public void setUsAudio(String usAudio) {
        this.usAudio = usAudio;
    }

    public String getUkAudio() {
        return ukAudio;
    }

    public void setUkAudio(String ukAudio) {
        this.ukAudio = ukAudio;
    }

    /**
     * Follows the same rule as getNote for the example: with a Vietnamese locale and a non-empty
     * vietExample, the two are joined by a blank line.
     */
    public String getExample() {
        if (AppPreferences.getInstance().isVietnameseLocale() && !TextUtils.isEmpty(vietExample)) {
            return example + "\n" + "\n" + vietExample;
        }
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getVietExample() {
        return vietExample;
    }

    public void setVietExample(String vietExample) {
        this.vietExample = vietExample;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public boolean isDownloadedPackEdited() {
        return edited;
    }

    public void setDownloadedPackEdited(boolean edited) {
        this.edited = edited;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Word)) {
            return false;
        }
        Word that = (Word) obj;
        // Compares id only, null-safe, so two words without an id are equal and changes to other
        // fields do not affect equality.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Hashes id alone to stay consistent with equals, giving 0 when id is null.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Builds a new word stamped with the current time in milliseconds. sync_state and folderId
     * become "", while id, image and review_state stay null, so equals treats it as equal to any
     * other word without an id until setId is called.
     */
    public Word(String term, String definition, String phonetic, String example) {
        this.word = term;
        this.note = definition;
        this.example = example;
        this.phonetic = phonetic;
        this.createdAt = System.currentTimeMillis();
        this.sync_state = "";
        this.folderId = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(word);
        dest.writeString(note);
        dest.writeString(vietNote);
        dest.writeString(vietExample);
        dest.writeString(phonetic);
        dest.writeString(usPhonetics);
        dest.writeString(ukPhonetics);
        dest.writeString(usAudio);
        dest.writeString(ukAudio);
        dest.writeString(example);
        dest.writeLong(createdAt);
        dest.writeString(image);
        dest.writeString(sync_state);
        // writeValue stores a type tag before the value, which is what lets a null review_state be
        // read back as null.
        dest.writeValue(review_state);
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (edited ? 1 : 0));
        dest.writeString(folderId);
        dest.writeByte((byte) (favorited ? 1 : 0));

    }
}
