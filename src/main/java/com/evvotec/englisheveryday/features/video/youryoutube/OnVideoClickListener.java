/*
 * Callback that receives a chosen Video together with two result counts and a current index.
 */
package com.evvotec.englisheveryday.features.video.youryoutube;

import com.evvotec.englisheveryday.entities.Video;

public interface OnVideoClickListener {
    void onVideoClick(Video video, int result, int totalResult, int currentIndex);
}
