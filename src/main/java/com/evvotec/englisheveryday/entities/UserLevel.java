/*
 * Describes a user level with a key, a name, and its icon and color. The icon and color are kept
 * as resource entry names rather than resource ids, so plain strings are what Gson and the parcel
 * carry. The getters turn those names into ids through the application context each time they are
 * called, and the setters turn ids back into names.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvotec.englisheveryday.App;

public class UserLevel implements Parcelable {

    @SerializedName("key")
    private String key = "";

    @SerializedName("name")
    private String name = "";

    @SerializedName("icon")
    private String iconResName;

    @SerializedName("color")
    String colorName;

    public UserLevel(String key, String name) {
        this.key = key;
        this.name = name;
    }

    protected UserLevel(Parcel in) {
        key = in.readString();
        name = in.readString();
        iconResName = in.readString();
        colorName = in.readString();
    }

    public static final Creator<UserLevel> CREATOR = new Creator<UserLevel>() {
        @Override
        public UserLevel createFromParcel(Parcel in) {
            return new UserLevel(in);
        }

        @Override
        public UserLevel[] newArray(int size) {
            return new UserLevel[size];
        }
    };

    /**
     * Looks the name up as a color resource in a fixed package. An unknown name gives 0, because
     * getIdentifier returns 0 when nothing matches.
     */
    public int getColor() {
        return App.getContext().getResources().getIdentifier(colorName, "color", "com.app4english.learnenglishwithnews");
    }

    /**
     * Same lookup as getColor but in the drawable type, so a name missing from that package also
     * yields 0.
     */
    public int getIcon() {
        return App.getContext().getResources().getIdentifier(iconResName, "drawable", "com.app4english.learnenglishwithnews");
    }


    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores only the entry name of the given id, so calling setColor and then getColor returns an
     * id for that same name in the fixed package.
     */
    public void setColor(int res) {
        this.colorName = App.getContext().getResources().getResourceEntryName(res);
    }

    public void setIcon(int icon) {
        this.iconResName = App.getContext().getResources().getResourceEntryName(icon);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(iconResName);
        dest.writeString(colorName);
    }
}
