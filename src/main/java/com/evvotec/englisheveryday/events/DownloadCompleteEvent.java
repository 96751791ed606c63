package com.evvotec.englisheveryday.events;

/**
 * Posted when a dictionary download has finished: isOxford tells which dictionary.
 */
public class DownloadCompleteEvent {

    public final boolean isOxford;

    public DownloadCompleteEvent(boolean isOxford) {
        this.isOxford = isOxford;
    }
}
