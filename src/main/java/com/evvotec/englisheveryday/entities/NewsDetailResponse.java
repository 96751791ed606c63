/*
 * Wraps a server reply whose data object is one NewsV2, returned unchanged by getData.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class NewsDetailResponse extends BaseResponse {
    @SerializedName("data")
    private NewsV2 newsDetail;

    public NewsV2 getData() {
        return newsDetail;
    }
}
