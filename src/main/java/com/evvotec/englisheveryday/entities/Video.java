/*
 * Carries a video's metadata from JSON: ids, channel details, thumbnail, title, url, creation time
 * as text, a numeric timeStamp, duration text, a list of Subtitle entries, a list of HighlightInfo
 * entries, and the name of the highlight standard in use. Strings default to empty and timeStamp
 * to 0 for objects made through the no-argument constructor, while both lists stay null until they
 * are set or parsed. The Parcel constructor and writeToParcel handle all fourteen fields in one
 * fixed order, with the two lists rebuilt through their element classes' CREATORs.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Video implements Parcelable {

    @SerializedName("videoId")
    private String videoId = "";
    @SerializedName("channel")
    private String channel = "";
    @SerializedName("channelColor")
    private String channelColor = "";
    @SerializedName("channelName")
    private String channelName = "";
    @SerializedName("thumb")
    private String thumb = "";
    @SerializedName("channelThumb")
    private String chanelThumb = "";
    @SerializedName("title")
    private String title = "";
    @SerializedName("url")
    private String url = "";
    @SerializedName("createTime")
    private String createTime = "";
    @SerializedName("timeStamp")
    private long timeStamp = 0;
    @SerializedName("duration")
    private String duration = "";
    @SerializedName("videoSubs")
    private List<Subtitle> subtitles;
    /**
     * Declared as ArrayList rather than List, so the getter and setter require that concrete type.
     */
    @SerializedName("highlightStandards")
    private ArrayList<HighlightInfo> highlightStandards;
    /**
     * Names the chosen entry among highlightStandards as a plain string; no code here checks it
     * against that list.
     */
    @SerializedName("usingHighlightStandard")
    private String usingHighlightStandard = "";


    public Video() {
    }

    /**
     * Reads each field in writeToParcel's order. timeStamp is the only long, read between
     * createTime and duration, and a mismatch there would shift every later read.
     */
    protected Video(Parcel in) {
        videoId = in.readString();
        channel = in.readString();
        channelColor = in.readString();
        channelName = in.readString();
        thumb = in.readString();
        chanelThumb = in.readString();
        title = in.readString();
        url = in.readString();
        createTime = in.readString();
        timeStamp = in.readLong();
        duration = in.readString();
        // A list written as null reads back as null, so callers must check subtitles and
        // highlightStandards before iterating over them.
        subtitles = in.createTypedArrayList(Subtitle.CREATOR);
        highlightStandards = in.createTypedArrayList(HighlightInfo.CREATOR);
        usingHighlightStandard = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String getChanelThumb() {
        return chanelThumb;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelColor() {
        return channelColor;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDuration() {
        return duration;
    }

    public ArrayList<HighlightInfo> getHighlightStandards() {
        return highlightStandards;
    }

    public List<Subtitle> getSubtitles() {
        return subtitles;
    }

    public String getThumb() {
        return thumb;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUsingHighlightStandard() {
        return usingHighlightStandard;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setChanelThumb(String chanelThumb) {
        this.chanelThumb = chanelThumb;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelColor(String channelColor) {
        this.channelColor = channelColor;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHighlightStandards(ArrayList<HighlightInfo> highlightStandards) {
        this.highlightStandards = highlightStandards;
    }

    public void setSubtitles(List<Subtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Stores the value as given, with no conversion.
     */
    public void setTimeStamp(long time) {
        this.timeStamp = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsingHighlightStandard(String usingHighlightStandard) {
        this.usingHighlightStandard = usingHighlightStandard;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(channel);
        dest.writeString(channelColor);
        dest.writeString(channelName);
        dest.writeString(thumb);
        dest.writeString(chanelThumb);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(createTime);
        dest.writeLong(timeStamp);
        dest.writeString(duration);
        // The typed lists are written element by element through each element's own writeToParcel,
        // after duration and before usingHighlightStandard.
        dest.writeTypedList(subtitles);
        dest.writeTypedList(highlightStandards);
        dest.writeString(usingHighlightStandard);
    }
}
