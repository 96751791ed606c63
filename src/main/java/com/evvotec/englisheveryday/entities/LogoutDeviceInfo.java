/*
 * Carries the maximum number of devices that may be logged in at once together with the list of
 * devices now logged in, parsed by Gson and parcelable. Each device in the list is a
 * LoggedInDevice, written and rebuilt through that class's own Parcelable code.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LogoutDeviceInfo implements Parcelable {
    @SerializedName("maxConcurrentLoginDeviceNumber")
    private int maxConcurrentLoginDeviceNumber;
    /**
     * The JSON key is loginDevices while the field is loggedInDevices; the annotation bridges the
     * two names.
     */
    @SerializedName("loginDevices")
    private List<LoggedInDevice> loggedInDevices;

    public List<LoggedInDevice> getLoggedInDevices() {
        return loggedInDevices;
    }

    public int getMaxConcurrentLoginDeviceNumber() {
        return maxConcurrentLoginDeviceNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxConcurrentLoginDeviceNumber);
        // The list is written after the int, as a size followed by each LoggedInDevice's own
        // parcel data; a null list is written as -1.
        dest.writeTypedList(this.loggedInDevices);
    }

    protected LogoutDeviceInfo(Parcel in) {
        this.maxConcurrentLoginDeviceNumber = in.readInt();
        // createTypedArrayList uses LoggedInDevice.CREATOR to rebuild each element, and returns
        // null when the list was written as null.
        this.loggedInDevices = in.createTypedArrayList(LoggedInDevice.CREATOR);
    }

    public static final Parcelable.Creator<LogoutDeviceInfo> CREATOR = new Parcelable.Creator<LogoutDeviceInfo>() {
        @Override
        public LogoutDeviceInfo createFromParcel(Parcel source) {
            return new LogoutDeviceInfo(source);
        }

        @Override
        public LogoutDeviceInfo[] newArray(int size) {
            return new LogoutDeviceInfo[size];
        }
    };
}
