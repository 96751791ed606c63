package com.evvotec.englisheveryday.events;

import com.evvotec.englisheveryday.entities.HistoryWord;

/**
 * Posted when a word is to be removed from the lookup history.
 */
public class DeleteFavoriteEvent {

    public final HistoryWord word;

    public DeleteFavoriteEvent(HistoryWord word) {
        this.word = word;
    }
}
