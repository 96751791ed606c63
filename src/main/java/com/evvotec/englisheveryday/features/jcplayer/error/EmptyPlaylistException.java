/*
 * Unchecked exception, a subtype of NullPointerException, with a fixed message about an empty or
 * null playlist.
 */
package com.evvotec.englisheveryday.features.jcplayer.error;

public class EmptyPlaylistException extends NullPointerException {

    public EmptyPlaylistException() {
        super("The playlist is empty or null");
    }
}
