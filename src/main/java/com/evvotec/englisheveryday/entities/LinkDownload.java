/*
 * Tracks use of a download link: a counter, a limit, the time of the last use in epoch
 * milliseconds and a reset period in hours, parsed by Gson and parcelable. isAbleResetLimit
 * compares the elapsed time since latestTime with resetHour and so decides whether enough time has
 * passed to reset the count. Setters update the fields between these checks.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LinkDownload implements Parcelable{

    @SerializedName("counter")
    private int counter;
    @SerializedName("latestTime")
    private long latestTime;
    @SerializedName("limit")
    private int limit;
    @SerializedName("link")
    private String link;
    @SerializedName("resetHour")
    private int resetHour;

    public LinkDownload() {
    }

    public int getCounter() {
        return counter;
    }

    public long getLatestTime() {
        return latestTime;
    }

    public int getLimit() {
        return limit;
    }

    public String getLink() {
        return link;
    }

    public int getResetHour() {
        return resetHour;
    }

    public boolean isAbleResetLimit(){
        // Whole hours elapsed are (now - latestTime) / 3,600,000, truncated. With resetHour 24, a
        // latestTime 25 hours ago gives 25 > 24, which is true, while exactly 24 hours gives 24 >
        // 24, which is false. A latestTime of 0 makes the elapsed hours very large, so the result
        // is true for any normal resetHour.
        return (int) ((System.currentTimeMillis() - latestTime) / (1000 * 60 * 60)) > resetHour;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setLatestTime(long latestTime) {
        this.latestTime = latestTime;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setResetHour(int resetHour) {
        this.resetHour = resetHour;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order counter, latestTime, limit, link, resetHour is matched exactly by the
        // constructor's reads; the int and long widths must also match.
        dest.writeInt(this.counter);
        dest.writeLong(this.latestTime);
        dest.writeInt(this.limit);
        dest.writeString(this.link);
        dest.writeInt(this.resetHour);
    }

    protected LinkDownload(Parcel in) {
        this.counter = in.readInt();
        this.latestTime = in.readLong();
        this.limit = in.readInt();
        this.link = in.readString();
        this.resetHour = in.readInt();
    }

    public static final Parcelable.Creator<LinkDownload> CREATOR = new Parcelable.Creator<LinkDownload>() {
        @Override
        public LinkDownload createFromParcel(Parcel source) {
            return new LinkDownload(source);
        }

        @Override
        public LinkDownload[] newArray(int size) {
            return new LinkDownload[size];
        }
    };
}
