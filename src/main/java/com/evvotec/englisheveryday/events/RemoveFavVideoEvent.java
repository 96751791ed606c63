package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.Video;

/**
 * Posted when a video is to be removed from the favorites.
 */
public class RemoveFavVideoEvent {

    public final Video video;

    public RemoveFavVideoEvent(Video video) {
        this.video = video;
    }
}
