/*
 * Common base for server replies: Gson fills a numeric code and an optional session object, and
 * each predicate classifies the reply by comparing that code with a fixed value.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    public static final int CODE_CLEAR_CACHE = 21;

    @SerializedName("code")
    private int code = 0;

    @SerializedName("session")
    private LogoutDeviceInfo logoutDeviceInfo;

    public int getCode() {
        return code;
    }

    public boolean isLogout() {
        return code == 10;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public LogoutDeviceInfo getLogoutDeviceInfo() {
        return logoutDeviceInfo;
    }

    public boolean isForceUpdate() {
        return code == 3;
    }

    public boolean isExerciseNotMap() {
        return code == 9;
    }

    public String getMessage() {
        return "";
    }
}
