package com.evvotec.englisheveryday.entities;

/**
 * Extends StatusResponse, not BaseResponse, so code 3 here means not authenticated rather than
 * force update.
 */
public class UserProfileResponse extends StatusResponse {

    @d.i.d.y.c_2("user")
    private UserProfile user;

    public UserProfile getUserInfo() {
        return user;
    }

    public class UserProfile {

        @d.i.d.y.c_2("displayName")
        private String displayName;

        @d.i.d.y.c_2("userId")
        private String userId;

        public String getDisplayName() {
            return displayName;
        }

        public String getUserId() {
            return userId;
        }
    }
}
