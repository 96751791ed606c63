/*
 * Lets the bookmark presenter tell its view to drop a deleted row.
 */
package com.evvotec.englisheveryday.features.bookmark;

public interface BookmarkCallback {
    void removeBookmark(String newId);
}
