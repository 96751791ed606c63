package com.evvotec.englisheveryday.events;

/**
 * Posted when a dictionary download has failed: isOxford tells which dictionary.
 */
public class DownloadFailEventMsg {

    public final boolean isOxford;

    public DownloadFailEventMsg(boolean isOxford) {
        this.isOxford = isOxford;
    }
}
