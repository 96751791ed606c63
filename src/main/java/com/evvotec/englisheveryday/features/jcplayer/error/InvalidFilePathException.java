/*
 * Checked exception whose message holds the rejected path, with a second line asking whether file
 * access permission was added.
 */
package com.evvotec.englisheveryday.features.jcplayer.error;

public class InvalidFilePathException extends Exception {

    public InvalidFilePathException(String filePath) {
        super("The file path is not a valid path: " + filePath +
                "\n" +
                "Have you add File Access Permission?");
    }
}
