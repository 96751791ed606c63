/*
 * Describes a notification card in the home feed: author details, title, url, content, an action
 * with its label, a Facebook id, an Android app value and one image. Gson fills the fields from
 * the annotated JSON keys. When the object is parcelled, the base fields go first, then the nine
 * strings, then the image as a nested Parcelable, and the Parcel constructor mirrors that sequence
 * exactly, which keeps every value aligned with its field.
 */
package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeNotificationItem extends BaseHomeItem implements Parcelable {
    @SerializedName("author")
    private String author;
    @SerializedName("authorAvatar")
    private String authorAvatar;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("content")
    private String content;
    @SerializedName("action")
    private String action;
    @SerializedName("actionText")
    private String actionText;
    @SerializedName("facebookId")
    private String facebookId;
    @SerializedName("image")
    private HomeItemImage image;
    @SerializedName("androidApp")
    private String androidApp;

    /**
     * Reads fields in writeToParcel's order, not declaration order: androidApp comes before image
     * here even though image is declared earlier, so reordering either method alone would assign
     * values to the wrong fields.
     */
    protected HomeNotificationItem(Parcel in) {
        super(in);
        author = in.readString();
        authorAvatar = in.readString();
        title = in.readString();
        url = in.readString();
        content = in.readString();
        action = in.readString();
        actionText = in.readString();
        facebookId = in.readString();
        androidApp = in.readString();
        // readParcelable needs a class loader that can find HomeItemImage to rebuild it; a null
        // image written by writeParcelable comes back as null.
        image = in.readParcelable(HomeItemImage.class.getClassLoader());
    }

    public static final Creator<HomeNotificationItem> CREATOR = new Creator<HomeNotificationItem>() {
        @Override
        public HomeNotificationItem createFromParcel(Parcel in) {
            return new HomeNotificationItem(in);
        }

        @Override
        public HomeNotificationItem[] newArray(int size) {
            return new HomeNotificationItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAction() {
        return action;
    }

    public String getActionText() {
        return actionText;
    }

    public String getAndroidApp() {
        return androidApp;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getContent() {
        return content;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public HomeItemImage getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(author);
        dest.writeString(authorAvatar);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeString(action);
        dest.writeString(actionText);
        dest.writeString(facebookId);
        dest.writeString(androidApp);
        // Passes the caller's flags on so the nested image is written under the same flags as this
        // item.
        dest.writeParcelable(image, flags);
    }
}
