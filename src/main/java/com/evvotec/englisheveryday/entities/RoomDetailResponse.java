/*
 * Wraps a server reply whose data object is one RoomDetail, returned unchanged by getData.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class RoomDetailResponse extends BaseResponse {


    @SerializedName("data")
    private RoomDetail roomDetail;

    public RoomDetail getData() {
        return roomDetail;
    }


}
