package com.evvotec.englisheveryday.events;

/**
 * Posted when a writer is tapped, to open that writer.
 */
public class FollowWriterEvent {

    public final String writerId;

    public FollowWriterEvent(String writerId) {
        this.writerId = writerId;
    }
}
