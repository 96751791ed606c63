/*
 * Looks up the picked entry in the listener's word list, casts it to HighlightWord, and passes its
 * word and paragraph to the activity's header translation. A position outside the list makes get
 * throw.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import com.evvotec.englisheveryday.entities.HighlightWord;

class HighlightChoiceRunnable implements Runnable {
  final HighlightChoiceListener listener;
  final int position;

  HighlightChoiceRunnable(HighlightChoiceListener base, int value) {
    listener = base;
    position = value;
  }

  @Override public void run() {
    HighlightChoiceListener callback = listener;
    callback.activity.showHeaderTranslation(((HighlightWord) callback.words.get(position)).getWord(),
        ((HighlightWord) listener.words.get(position)).getParagraph());
  }
}
