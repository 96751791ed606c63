/*
 * Wraps a single VocabFolder in a public field that callers can reassign.
 */
package com.evvotec.englisheveryday.model.vocab;

import com.evvotec.englisheveryday.entities.VocabFolder;

public class FolderWrapper {
    public VocabFolder folder;

    public FolderWrapper(VocabFolder folder) {
        this.folder = folder;
    }
}
