/*
 * Lets a video source expose the filter options from its latest response.
 */
package com.evvotec.englisheveryday.features.video.videolist;

import com.evvotec.englisheveryday.entities.FilterVideo;

import java.util.List;

public interface FilterableVideos
{
    List<FilterVideo> getFilterVideos();
}
