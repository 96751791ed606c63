package com.evvotec.englisheveryday.events;

/**
 * Posted when the writer of the status at this position has been unfollowed.
 */
public class WriterStatusEvent {

    public final int position;

    public WriterStatusEvent(int position) {
        this.position = position;
    }
}
