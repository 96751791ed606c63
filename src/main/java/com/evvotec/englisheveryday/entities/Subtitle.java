/*
 * Holds one timed subtitle line from JSON, with its text, start, duration, order, an optional
 * highlight and optional hidden words. It also keeps two local flags that track focus and whether
 * the line is answered. isAnswered treats a line with no hidden-word list as answered. The object
 * is parceled through CREATOR, with the constructor and writeToParcel sharing one field order.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Subtitle implements Parcelable {

    @SerializedName("id")
    private String id = "";

    @SerializedName("content")
    private String content = "";

    /**
     * Boxed so the JSON can leave these null. writeValue and readValue keep null across parceling.
     */
    @SerializedName("start")
    private Float start;

    @SerializedName("duration")
    private Float duration;

    @SerializedName("order")
    private Integer order;

    @SerializedName("highlight")
    private SubtitleHighlightWord highlight;

    @SerializedName("hiddenWords")
    private List<SubtitleHiddenWord> hiddenWords;

    /**
     * Local state that does not come from JSON. isFocus is not parceled and is false after a
     * restore, while isAnswered is parceled.
     */
    private boolean isFocus;
    private boolean isAnswered;

    public Subtitle() {
    }

    protected Subtitle(Parcel in) {
        id = in.readString();
        start = (Float) in.readValue(Float.class.getClassLoader());
        duration = (Float) in.readValue(Float.class.getClassLoader());
        content = in.readString();
        order = (Integer) in.readValue(Integer.class.getClassLoader());
        highlight = in.readParcelable(SubtitleHighlightWord.class.getClassLoader());
        // Pairs with writeTypedList and rebuilds each hidden word through
        // SubtitleHiddenWord.CREATOR.
        hiddenWords = in.createTypedArrayList(SubtitleHiddenWord.CREATOR);
        isAnswered = in.readByte() != 0;
    }

    public static final Creator<Subtitle> CREATOR = new Creator<Subtitle>() {
        @Override
        public Subtitle createFromParcel(Parcel in) {
            return new Subtitle(in);
        }

        @Override
        public Subtitle[] newArray(int size) {
            return new Subtitle[size];
        }
    };

    public static Creator<Subtitle> getCREATOR() {
        return CREATOR;
    }

    public String getContent() {
        return content;
    }

    /**
     * Unboxes the stored Float, so a duration must be set or parsed before this is called. The
     * same holds for getStart.
     */
    public float getDuration() {
        return duration;
    }

    public List<SubtitleHiddenWord> getHiddenWords() {
        return hiddenWords;
    }

    public SubtitleHighlightWord getHighlight() {
        return highlight;
    }

    public String getId() {
        return id;
    }

    public Integer getOrder() {
        return order;
    }

    public float getStart() {
        return start;
    }

    /**
     * A subtitle with no hidden-word list counts as answered whatever the flag holds.
     */
    public boolean isAnswered() {

        if (hiddenWords == null) {
            return true;
        }

        return isAnswered;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(Float duration) {
        this.duration = duration;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    public void setHiddenWords(List<SubtitleHiddenWord> hiddenWords) {
        this.hiddenWords = hiddenWords;
    }

    public void setHighlight(SubtitleHighlightWord highlight) {
        this.highlight = highlight;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setStart(Float start) {
        this.start = start;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order must match the Parcel constructor exactly, because both sides read
     * positionally.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(start);
        dest.writeValue(duration);
        dest.writeString(content);
        dest.writeValue(order);
        dest.writeParcelable(highlight, flags);
        dest.writeTypedList(hiddenWords);
        dest.writeByte((byte) (isAnswered ? 1 : 0));
    }
}
