package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.VocabFolder;

/**
 * Posted when a vocabulary folder is to be deleted.
 */
public class DeleteFolderEvent {

    public final VocabFolder folder;

    public DeleteFolderEvent(VocabFolder folder) {
        this.folder = folder;
    }
}
