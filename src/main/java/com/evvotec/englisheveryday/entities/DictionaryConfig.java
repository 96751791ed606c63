/*
 * Plain holder for a version number and a list of dictionary sources, exposed read-only through
 * getters.
 */
package com.evvotec.englisheveryday.entities;

import java.util.List;

public class DictionaryConfig {
    private int version;
    private List<DictionarySource> dictionaries;

    public List<DictionarySource> getDictionaries() {
        return dictionaries;
    }

    public int getVersion() {
        return version;
    }
}
