/*
 * Holds a room's name, id and online user count parsed from JSON, and carries them between Android
 * components as a Parcelable through CREATOR.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvotec.englisheveryday.utils.common.CommonUtils;

import com.google.gson.annotations.SerializedName;

public class RoomDetail implements Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("onlineUserNumber")
    private int onlineUserNumber;

    @SerializedName("roomId")
    private String roomId;

    /**
     * The parcel order is name, roomId and then onlineUserNumber. This differs from the field
     * declaration order but matches writeToParcel.
     */
    protected RoomDetail(Parcel in) {
        name = in.readString();
        roomId = in.readString();
        onlineUserNumber = in.readInt();
    }

    public static final Creator<RoomDetail> CREATOR = new Creator<RoomDetail>() {
        @Override
        public RoomDetail createFromParcel(Parcel in) {
            return new RoomDetail(in);
        }

        @Override
        public RoomDetail[] newArray(int size) {
            return new RoomDetail[size];
        }
    };

    /**
     * Returns the online count as text formatted by CommonUtils.formatThousands.
     */
    public String getOnlineUserNumber() {
        return CommonUtils.formatThousands(onlineUserNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(roomId);
        dest.writeInt(onlineUserNumber);
    }
}
