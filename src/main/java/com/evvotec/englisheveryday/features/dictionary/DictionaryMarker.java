package com.evvotec.englisheveryday.features.dictionary;

/**
 * The Anh-Viet dictionary tab, online or offline, as held by the dictionary screens.
 */
public interface DictionaryMarker {
}
