/*
 * Profile of a writer, with id, name, avatar, thumbnail, description, job titles and a follow
 * flag, filled by Gson and passed between Android components as a Parcelable. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WriterInfo implements Parcelable {
    @SerializedName("id")
    private String writerId;
    @SerializedName("displayName")
    private String writerName;
    @SerializedName("avatar")
    private String writerAvatar;
    @SerializedName("sourceThumb")
    private String sourceThumb;
    @SerializedName("description")
    private String description;
    @SerializedName("jobs")
    private List<String> jobs;
    /**
     * Filled from the "favorited" key of the reply.
     */
    @SerializedName("favorited")
    private boolean following;

    /**
     * For manual construction; every field stays null and following stays false until set.
     */
    public WriterInfo() {
    }

    protected WriterInfo(Parcel in) {
        writerId = in.readString();
        writerName = in.readString();
        writerAvatar = in.readString();
        sourceThumb = in.readString();
        description = in.readString();
        // A null job list is written as a null marker and comes back null, not empty.
        jobs = in.createStringArrayList();
        // The boolean travels as one byte, 1 or 0; any non-zero byte reads as true.
        following = in.readByte() != 0;
    }

    /**
     * Used by Android to rebuild WriterInfo objects and arrays from a Parcel.
     */
    public static final Creator<WriterInfo> CREATOR = new Creator<WriterInfo>() {
        @Override
        public WriterInfo createFromParcel(Parcel in) {
            return new WriterInfo(in);
        }

        @Override
        public WriterInfo[] newArray(int size) {
            return new WriterInfo[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public List<String> getJobs() {
        return jobs;
    }

    public String getSourceThumb() {
        return sourceThumb;
    }

    public String getWriterAvatar() {
        return writerAvatar;
    }

    public String getWriterId() {
        return writerId;
    }

    public String getWriterName() {
        return writerName;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setJobs(List<String> jobs) {
        this.jobs = jobs;
    }

    public void setWriterAvatar(String writerAvatar) {
        this.writerAvatar = writerAvatar;
    }

    public void setWriterId(String writerId) {
        this.writerId = writerId;
    }

    public void setWriterName(String writerName) {
        this.writerName = writerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Same seven-field order as the Parcel constructor: the five strings, then jobs, then the
        // following byte; a new field must go in at the same position on both sides.
        dest.writeString(writerId);
        dest.writeString(writerName);
        dest.writeString(writerAvatar);
        dest.writeString(sourceThumb);
        dest.writeString(description);
        dest.writeStringList(jobs);
        dest.writeByte((byte) (following ? 1 : 0));
    }
}
