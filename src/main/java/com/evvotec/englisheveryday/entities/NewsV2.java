/*
 * Carries one article: Gson fills the JSON fields, setters fill the offline fields and
 * searchingWord, and the Parcel constructor and writeToParcel copy all twenty-three fields between
 * screens. The read and the write must list the fields in the same order and with the same Parcel
 * types, because a Parcel holds values only by position. For example, a readInt against a
 * writeLong would shift every field that follows.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * News article built by Gson from the news lists and the article detail, and passed around as a
 * Parcelable. The string fields start as "" so a key missing from the JSON gives "" rather than
 * null. The offline fields are not in the JSON: they are set when an article is downloaded and
 * when NewsDao reads a stored one back.
 */
public class NewsV2 implements Parcelable {

    @SerializedName("newId")
    private String newId = "";
    @SerializedName("rawTitle")
    private String rawTitle = "";
    @SerializedName("thumb")
    private String thumb = "";
    @SerializedName("url")
    private String url = "";
    @SerializedName("audioUrl")
    private String audioUrl = "";
    /**
     * The JSON key and field are isAudio, but the getter is isAudioNews and the setter is
     * setIsAudio.
     */
    @SerializedName("isAudio")
    private boolean isAudio;
    @SerializedName("content")
    private String content = "";
    @SerializedName("snippet")
    private String snippet = "";
    /**
     * Epoch milliseconds.
     */
    @SerializedName("timeStamp")
    private long timeStamp;
    @SerializedName("website")
    private String website = "";
    @SerializedName("websiteName")
    private String websiteName = "";
    @SerializedName("websiteThumb")
    private String websiteThumb = "";
    @SerializedName("topic")
    private String topic = "";
    @SerializedName("openTranslatedBrowser")
    private boolean openTranslatedBrowser;
    @SerializedName("editorNews")
    private boolean editorNews;
    @SerializedName("unlockHighlight")
    private boolean unlockHighlight;
    /**
     * Gson reads this key as a JSON number into an int; a missing key leaves 0.
     */
    @SerializedName("freeTimesHightlight")
    private int freeTimesHightlight;
    /**
     * This field has no initializer, so it is null whenever the JSON lacks the key. writeTypedList
     * and createTypedArrayList keep that null across a parcel, so getHighlightStandards can return
     * null.
     */
    @SerializedName("highlightStandards")
    private ArrayList<HighlightInfo> highlightStandards;

    /**
     * These fields have no SerializedName, yet Gson still binds any JSON key that matches a field
     * name, because it binds every non-transient field. A missing key keeps the false or ""
     * default.
     */
    private boolean offline;
    private String thumbOffline = "";
    private String audioOfflineUrl = "";
    private String contentOffline = "";
    /**
     * The word a search result was found for, kept so a click can open the article at it.
     */
    private String searchingWord = "";

    /**
     * Gson uses this no-argument constructor, so the "" initializers run. Without it, absent keys
     * would come back null.
     */
    public NewsV2() {
    }

    /**
     * Reads the fields in writeToParcel's order.
     */
    protected NewsV2(Parcel in) {
        newId = in.readString();
        rawTitle = in.readString();
        thumb = in.readString();
        url = in.readString();
        audioUrl = in.readString();
        // Each boolean is one byte, 1 or 0, as writeToParcel writes it.
        isAudio = in.readByte() != 0;
        content = in.readString();
        snippet = in.readString();
        // timeStamp must be read as a long, to match writeLong.
        timeStamp = in.readLong();
        website = in.readString();
        websiteName = in.readString();
        websiteThumb = in.readString();
        topic = in.readString();
        openTranslatedBrowser = in.readByte() != 0;
        editorNews = in.readByte() != 0;
        unlockHighlight = in.readByte() != 0;
        freeTimesHightlight = in.readInt();
        // createTypedArrayList builds each HighlightInfo through its CREATOR, and it returns null
        // when a null list was written.
        highlightStandards = in.createTypedArrayList(HighlightInfo.CREATOR);
        // The offline fields and searchingWord follow the JSON fields, in the same order as the
        // write.
        offline = in.readByte() != 0;
        thumbOffline = in.readString();
        audioOfflineUrl = in.readString();
        contentOffline = in.readString();
        searchingWord = in.readString();
    }

    public static final Creator<NewsV2> CREATOR = new Creator<NewsV2>() {
        @Override
        public NewsV2 createFromParcel(Parcel in) {
            return new NewsV2(in);
        }

        @Override
        public NewsV2[] newArray(int size) {
            return new NewsV2[size];
        }
    };

    public String getNewId() {
        return newId;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public String getRawTitle() {
        return rawTitle;
    }

    public void setRawTitle(String rawTitle) {
        this.rawTitle = rawTitle;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public boolean isAudioNews() {
        return isAudio;
    }

    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSnippet() {
        return snippet;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getWebsite() {
        return website;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    public String getWebsiteThumb() {
        return websiteThumb;
    }

    public String getTopic() {
        return topic;
    }

    public boolean isOpenTranslatedBrowser() {
        return openTranslatedBrowser;
    }

    public boolean getEditorNews() {
        return editorNews;
    }

    public boolean getUnlockHighlight() {
        return unlockHighlight;
    }

    public int getFreeTimesHightlight() {
        return freeTimesHightlight;
    }

    public ArrayList<HighlightInfo> getHighlightStandards() {
        return highlightStandards;
    }

    public boolean getOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getThumbOffline() {
        return thumbOffline;
    }

    public void setThumbOffline(String thumbOffline) {
        this.thumbOffline = thumbOffline;
    }

    public String getAudioOfflineUrl() {
        return audioOfflineUrl;
    }

    public void setAudioOfflineUrl(String audioOfflineUrl) {
        this.audioOfflineUrl = audioOfflineUrl;
    }

    public String getContentOffline() {
        return contentOffline;
    }

    public void setContentOffline(String contentOffline) {
        this.contentOffline = contentOffline;
    }

    public String getSearchingWord() {
        return searchingWord;
    }

    public void setSearchingWord(String searchingWord) {
        this.searchingWord = searchingWord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write mirrors one read at the same position in the Parcel constructor. The flags
     * argument is not used here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(newId);
        dest.writeString(rawTitle);
        dest.writeString(thumb);
        dest.writeString(url);
        dest.writeString(audioUrl);
        dest.writeByte((byte) (isAudio ? 1 : 0));
        dest.writeString(content);
        dest.writeString(snippet);
        dest.writeLong(timeStamp);
        dest.writeString(website);
        dest.writeString(websiteName);
        dest.writeString(websiteThumb);
        dest.writeString(topic);
        dest.writeByte((byte) (openTranslatedBrowser ? 1 : 0));
        dest.writeByte((byte) (editorNews ? 1 : 0));
        dest.writeByte((byte) (unlockHighlight ? 1 : 0));
        dest.writeInt(freeTimesHightlight);
        // A null list is written as a length of -1, so the reader gets null back.
        dest.writeTypedList(highlightStandards);
        dest.writeByte((byte) (offline ? 1 : 0));
        dest.writeString(thumbOffline);
        dest.writeString(audioOfflineUrl);
        dest.writeString(contentOffline);
        dest.writeString(searchingWord);
    }
}
