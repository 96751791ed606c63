/*
 * Mutable holder that wraps a single VocabFolder in one public field.
 */
package com.evvotec.englisheveryday.model.vocab;

import com.evvotec.englisheveryday.entities.VocabFolder;

public class FolderBox {
    public VocabFolder folder;

    public FolderBox(VocabFolder folder) {
        this.folder = folder;
    }
}
