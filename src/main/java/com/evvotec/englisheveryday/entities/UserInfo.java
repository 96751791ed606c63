/*
 * Holds a user's profile as sent in JSON: ids, email, display name, provider data, an expiry time
 * kept as a string, a flag under the showOxford key, win and lose counts, and a nested
 * UserSetting. It can be built from a parcel, or from a display name, user id and win/lose counts.
 * The second way leaves the other fields null, false or zero, except shortUserId, which starts
 * empty.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserInfo implements Parcelable {
    @SerializedName("shortUserId")
    private String shortUserId = "";
    @SerializedName("userId")
    private String userId;
    @SerializedName("email")
    private String email;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("providerData")
    private String providerData;
    @SerializedName("expiredTime")
    private String expiredTime;
    /**
     * Exposed as isEnableOx and setEnableOx, while the JSON uses the key showOxford.
     */
    @SerializedName("showOxford")
    private boolean enableOx;
    @SerializedName("win")
    private int win;
    @SerializedName("lose")
    private int lose;
    @SerializedName("setting")
    private UserSetting setting;

    /**
     * Reads in the exact order writeToParcel writes: userId before shortUserId, then the remaining
     * strings, the flag byte, the two ints and the nested setting.
     */
    protected UserInfo(Parcel in) {
        userId = in.readString();
        shortUserId = in.readString();
        email = in.readString();
        displayName = in.readString();
        providerData = in.readString();
        expiredTime = in.readString();
        enableOx = in.readByte() != 0;
        win = in.readInt();
        lose = in.readInt();
        // The nested UserSetting is rebuilt with its own class loader, and a setting that was
        // written as null comes back as null.
        setting = in.readParcelable(UserSetting.class.getClassLoader());
    }

    /**
     * Builds a partial record. For example, UserInfo(name, id, 3, 1) gives win 3 and lose 1, with
     * email, setting and expiredTime left null.
     */
    public UserInfo(String displayName, String userId, int win, int lose) {
        this.displayName = displayName;
        this.userId = userId;
        this.win = win;
        this.lose = lose;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public int getLose() {
        return lose;
    }

    public String getProviderData() {
        return providerData;
    }

    public UserSetting getSetting() {
        return setting;
    }

    public String getShortUserId() {
        return shortUserId;
    }

    public String getUserId() {
        return userId;
    }

    public int getWin() {
        return win;
    }

    public boolean isEnableOx() {
        return enableOx;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnableOx(boolean enableOx) {
        this.enableOx = enableOx;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setLose(int lose) {
        this.lose = lose;
    }

    public void setProviderData(String providerData) {
        this.providerData = providerData;
    }

    public void setSetting(UserSetting setting) {
        this.setting = setting;
    }

    public void setShortUserId(String shortUserId) {
        this.shortUserId = shortUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWin(int win) {
        this.win = win;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(shortUserId);
        dest.writeString(email);
        dest.writeString(displayName);
        dest.writeString(providerData);
        dest.writeString(expiredTime);
        dest.writeByte((byte) (enableOx ? 1 : 0));
        dest.writeInt(win);
        dest.writeInt(lose);
        // flags is passed through to the nested setting's writeToParcel.
        dest.writeParcelable(setting, flags);
    }
}
