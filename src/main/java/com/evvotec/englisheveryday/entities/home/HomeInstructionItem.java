/*
 * Holds an instruction entry of the home feed with a url, title and content, read by Gson from the
 * annotated keys. It is parcelled after the base fields in the order url, title, content, and the
 * Parcel constructor reads in that same order; the two methods must change together or values
 * shift into the wrong fields.
 */
package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeInstructionItem extends BaseHomeItem implements Parcelable {
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    protected HomeInstructionItem(Parcel in) {
        super(in);
        url = in.readString();
        title = in.readString();
        content = in.readString();
    }

    public static final Creator<HomeInstructionItem> CREATOR = new Creator<HomeInstructionItem>() {
        @Override
        public HomeInstructionItem createFromParcel(Parcel in) {
            return new HomeInstructionItem(in);
        }

        @Override
        public HomeInstructionItem[] newArray(int size) {
            return new HomeInstructionItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base call has to come first because the Parcel constructor calls super(in) before
        // reading url, so the base fields must sit at the front of the Parcel.
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(content);
    }
}
