package com.evvotec.englisheveryday.features.dictionary;

/**
 * Told by the order adapters whenever the user changes an item.
 */
public interface DictionaryCallback {
    void onAction();
}
