package com.evvotec.englisheveryday.entities;

public class UserResponse extends BaseResponse {

    @d.i.d.y.c_2("data")
    private UserInfo data;

    /**
     * Returns null when no user data is set.
     */
    public UserInfo getData() {
        return data;
    }
}
