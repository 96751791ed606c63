/*
 * Holds one paragraph of text with its audio url, parsed from JSON and made Parcelable so it can
 * travel inside Exercise's paragraph list. The parcel layout writes audioUrl first and then
 * content, and the constructor reads them back in that same order.
 */
package com.evvotec.englisheveryday.entities.exercise;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ParagraphShadowing implements Parcelable {

    @SerializedName("content")
    private String content;

    @SerializedName("audioUrl")
    private String audioUrl;


    /**
     * Reads audioUrl before content, matching writeToParcel rather than the field order. Swapping
     * only one side would put the text into the url and the url into the text.
     */
    protected ParagraphShadowing(Parcel in) {
        audioUrl = in.readString();
        content = in.readString();
    }

    public static final Creator<ParagraphShadowing> CREATOR = new Creator<ParagraphShadowing>() {
        @Override
        public ParagraphShadowing createFromParcel(Parcel in) {
            return new ParagraphShadowing(in);
        }

        @Override
        public ParagraphShadowing[] newArray(int size) {
            return new ParagraphShadowing[size];
        }
    };

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the constructor above.
        dest.writeString(audioUrl);
        dest.writeString(content);
    }
}
