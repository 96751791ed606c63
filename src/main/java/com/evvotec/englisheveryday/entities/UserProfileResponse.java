/*
 * Status reply built on StatusResponse rather than BaseResponse, whose top-level "user" key
 * carries a display name and a user id.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class UserProfileResponse extends StatusResponse {

    @SerializedName("user")
    private UserProfile user;

    /**
     * Null when the reply had no user object.
     */
    public UserProfile getUserInfo() {
        return user;
    }

    public class UserProfile {

        @SerializedName("displayName")
        private String displayName;

        @SerializedName("userId")
        private String userId;

        public String getDisplayName() {
            return displayName;
        }

        public String getUserId() {
            return userId;
        }
    }
}
