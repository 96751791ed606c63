/*
 * Standalone status reply, not derived from BaseResponse, whose code is compared with named
 * constants, one predicate per constant checked.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    public static final int UNSUPPORTED_VERSION = 2;
    public static final int NOT_AUTHENTICATED = 3;
    public static final int NOT_JOIN_ROOM = 4;

    @SerializedName("code")
    private int code = 0;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public boolean isUnSupportedVer() {
        return code == UNSUPPORTED_VERSION;
    }

    public boolean isFail() {
        return code == FAIL;
    }

    public boolean isAuthenFail() {
        return code == NOT_AUTHENTICATED;
    }
}
