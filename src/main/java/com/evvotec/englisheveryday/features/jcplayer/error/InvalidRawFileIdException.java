/*
 * Checked exception whose message holds the rejected raw file id, which is passed in as a string.
 */
package com.evvotec.englisheveryday.features.jcplayer.error;

public class InvalidRawFileIdException extends Exception {

    public InvalidRawFileIdException(String rawFileId) {
        super("Not a valid raw file id: " + rawFileId);
    }
}
