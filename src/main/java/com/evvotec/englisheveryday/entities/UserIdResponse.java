/*
 * Reply whose data object holds a user id and a short user id; the field named userId holds the
 * whole data object, not the id string.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class UserIdResponse extends BaseResponse {

    @SerializedName("data")
    private UserIdData userId;

    public UserIdData getData() {
        return userId;
    }

    /**
     * Static, so it can be created on its own and filled through the setters.
     */
    public static class UserIdData {

        @SerializedName("shortUserId")
        private String shortUserId;

        @SerializedName("userId")
        private String userId;

        public String getShortUserId() {
            return shortUserId;
        }

        public void setShortUserId(String shortUserId) {
            this.shortUserId = shortUserId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
