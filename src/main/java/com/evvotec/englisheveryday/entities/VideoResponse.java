package com.evvotec.englisheveryday.entities;

public class VideoResponse extends BaseResponse {

    @d.i.d.y.c_2("data")
    private Video video;

    /**
     * Returns null when no video is set.
     */
    public Video getData() {
        return video;
    }
}
