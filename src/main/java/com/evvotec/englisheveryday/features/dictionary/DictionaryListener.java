package com.evvotec.englisheveryday.features.dictionary;

/**
 * The English dictionary tab, online or offline, as held by the dictionary screens.
 */
public interface DictionaryListener {
}
