package com.evvotec.englisheveryday.features.video.youryoutube;

/**
 * Receives the video picked from a list, with its thumbnail and channel title.
 */
public interface OnVideoSelectedListener {
    void onVideoSelected(String videoId, String thumbnailUrl, String channelTitle);
}
