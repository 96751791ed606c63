/*
 * Holds one VocabFolder in a public, reassignable field set by the constructor.
 */
package com.evvotec.englisheveryday.model.vocab;

import com.evvotec.englisheveryday.entities.VocabFolder;

public class FolderRef {
    public VocabFolder folder;

    public FolderRef(VocabFolder folder) {
        this.folder = folder;
    }
}
