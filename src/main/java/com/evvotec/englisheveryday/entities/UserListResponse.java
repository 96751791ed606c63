/*
 * Reply whose data object lists acquaintances as UserInfo items, returned directly from getData.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListResponse extends BaseResponse {

    @SerializedName("data")
    private UserListData data;

    public List<UserInfo> getData() {
        // Reads through data without a null check, so a reply lacking data must not reach this
        // call.
        return data.getUserInfoList();
    }

    public class UserListData {

        @SerializedName("acquaintances")
        private List<UserInfo> userInfoList;

        public List<UserInfo> getUserInfoList() {
            return userInfoList;
        }
    }
}
