/*
 * Shows a header translation for a tapped word after stripping its punctuation with
 * EventTracker.stripPunctuation. The paragraph argument carries the sectionId that
 * onSelectionChanged received.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import com.evvotec.englisheveryday.analytics.EventTracker;

class WordLookupRunnable implements Runnable {
  final WebBridgeCallback listener;
  final String word;
  final String paragraph;

  WordLookupRunnable(WebBridgeCallback listener, String word, String paragraph) {
    this.listener = listener;
    this.word = word;
    this.paragraph = paragraph;
  }

  @Override public void run() {
    listener.activity.showHeaderTranslation(EventTracker.stripPunctuation(word), paragraph);
  }
}
