package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The account a PRO purchase belongs to, stored as JSON in the preferences.
 */
public class PROInfo {

    @SerializedName("displayName")
    private String displayName;
    @SerializedName("email")
    private String email;
    @SerializedName("loginType")
    private String loginType;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
