/*
 * Unchecked exception, a subtype of IllegalStateException, whose message holds the URL that did
 * not look valid.
 */
package com.evvotec.englisheveryday.features.jcplayer.error;

public class InvalidUrlException extends IllegalStateException {

    public InvalidUrlException(String url) {
        super ("The url does not appear valid: " + url);
    }
}
