/*
 * Checked exception whose message names the asset file name that was rejected as an Assets file.
 */
package com.evvotec.englisheveryday.features.jcplayer.error;

public class InvalidAssetFileException extends Exception {

    public InvalidAssetFileException(String assetsFile) {
        super("The file name is not a valid Assets file: " + assetsFile);
    }
}
