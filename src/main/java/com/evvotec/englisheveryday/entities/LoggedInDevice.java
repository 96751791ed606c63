package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Describes one device logged in to the account: an id, a name, OS info and a login time kept as a
 * string. Gson fills it from JSON and it can be parceled, but there are no setters, so its values
 * come only from those two sources.
 */
public class LoggedInDevice implements Parcelable {
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceName")
    private String deviceName;
    @SerializedName("osInfo")
    private String osInfo;
    /**
     * Login time is kept as received, as a string, so the class does no time arithmetic on it.
     */
    @SerializedName("loginTime")
    private String loginTime;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getOsInfo() {
        return osInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four strings are written in declaration order, and the Parcel constructor reads them
        // back in that order.
        dest.writeString(this.deviceId);
        dest.writeString(this.deviceName);
        dest.writeString(this.osInfo);
        dest.writeString(this.loginTime);
    }

    protected LoggedInDevice(Parcel in) {
        this.deviceId = in.readString();
        this.deviceName = in.readString();
        this.osInfo = in.readString();
        this.loginTime = in.readString();
    }

    public static final Parcelable.Creator<LoggedInDevice> CREATOR = new Parcelable.Creator<LoggedInDevice>() {
        @Override
        public LoggedInDevice createFromParcel(Parcel source) {
            return new LoggedInDevice(source);
        }

        @Override
        public LoggedInDevice[] newArray(int size) {
            return new LoggedInDevice[size];
        }
    };
}
