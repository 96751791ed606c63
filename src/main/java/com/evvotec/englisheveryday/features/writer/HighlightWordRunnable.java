/*
 * Runnable that runs on the UI thread after a tap in the highlight-words dialog. It casts the
 * entry at the stored position in the listener's list to HighlightWord and passes its word and
 * paragraph to showSearchResult.
 */
package com.evvotec.englisheveryday.features.writer;

import com.evvotec.englisheveryday.entities.HighlightWord;

class HighlightWordRunnable implements Runnable {

    final HighlightWordClickListener listener;
    final int index;

    HighlightWordRunnable(HighlightWordClickListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void run() {
        listener.activity.showSearchResult(((HighlightWord) listener.words.get(index)).getWord(), ((HighlightWord) listener.words.get(index)).getParagraph());
    }

}
