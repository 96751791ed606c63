/*
 * Holds one short writing mapped by Gson: its id, writer, creation time, content text, a list of
 * HighlightInfo entries and a free-highlight count. The only constructor takes a Parcel, so
 * instances come from Gson or from a Parcel. writeToParcel and that constructor must keep the same
 * field order.
 */
package com.evvotec.englisheveryday.entities.writer;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvotec.englisheveryday.entities.HighlightInfo;
import com.evvotec.englisheveryday.entities.WriterInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StatusDetail implements Parcelable {

    @SerializedName("shortWritingId")
    private String shortWritingId;

    @SerializedName("writer")
    private WriterInfo writerInfo;

    @SerializedName("createTime")
    private long createTime;

    @SerializedName("content")
    private String content;

    @SerializedName("highlightStandards")
    private ArrayList<HighlightInfo> highlightStandards;

    /**
     * The JSON key keeps the spelling "freeTimesHightlight". Renaming the Java field still
     * requires this annotation value to stay unchanged.
     */
    @SerializedName("freeTimesHightlight")
    private int freeTimesHightlight;

    protected StatusDetail(Parcel in) {
        shortWritingId = in.readString();
        // The writer is written with writeParcelable, which stores its class along with the data.
        // Reading it back therefore needs a class loader that can find WriterInfo.
        writerInfo = in.readParcelable(WriterInfo.class.getClassLoader());
        createTime = in.readLong();
        content = in.readString();
        // This typed list pairs with writeTypedList and uses HighlightInfo.CREATOR to rebuild each
        // entry.
        highlightStandards = in.createTypedArrayList(HighlightInfo.CREATOR);
        freeTimesHightlight = in.readInt();
    }

    public static final Creator<StatusDetail> CREATOR = new Creator<StatusDetail>() {
        @Override
        public StatusDetail createFromParcel(Parcel in) {
            return new StatusDetail(in);
        }

        @Override
        public StatusDetail[] newArray(int size) {
            return new StatusDetail[size];
        }
    };

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFreeTimesHightlight() {
        return freeTimesHightlight;
    }

    public ArrayList<HighlightInfo> getHighlightStandards() {
        return highlightStandards;
    }

    public String getShortWritingId() {
        return shortWritingId;
    }

    public WriterInfo getWriterInfo() {
        return writerInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shortWritingId);
        dest.writeParcelable(writerInfo, flags);
        dest.writeLong(createTime);
        dest.writeString(content);
        dest.writeTypedList(highlightStandards);
        dest.writeInt(freeTimesHightlight);
    }
}
