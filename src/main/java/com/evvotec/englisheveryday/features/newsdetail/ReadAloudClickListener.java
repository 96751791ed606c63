/*
 * Runs a read-aloud that was held behind the voice prompt. After a debounced tap, it asks the
 * activity to speak the stored text under the stored id and passes no section list.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import android.view.View;

import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

class ReadAloudClickListener extends DebouncedClickListener {
  final WebBridgeCallback listener;
  final String text;
  final String timestamp;

  ReadAloudClickListener(WebBridgeCallback base, String text, String timestamp) {
        listener = base;
        this.text = text;
        this.timestamp = timestamp;
  }

  @Override public void onDebouncedClick(View view) {
    listener.activity.speakSections(text, timestamp, null);
  }
}
