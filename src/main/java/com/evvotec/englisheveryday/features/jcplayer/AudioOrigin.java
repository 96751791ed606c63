package com.evvotec.englisheveryday.features.jcplayer;

/**
 * Where a JcAudio's path points: a web address, a raw resource id, an asset name or a file path.
 */
public enum AudioOrigin {
    URL, RAW, ASSETS, FILE_PATH
}
