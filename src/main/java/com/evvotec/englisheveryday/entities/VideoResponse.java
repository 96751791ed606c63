/*
 * Reply whose data object is a single Video, returned as deserialized.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

public class VideoResponse extends BaseResponse {

    @SerializedName("data")
    private Video video;

    public Video getData() {
        return video;
    }
}
