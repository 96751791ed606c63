/*
 * Ends a read-aloud. It stops the shared TtsManager, sets the voice button back to the speaker
 * icon, and repaints the page's sections through the color-reset script with the night-mode flag.
 * Each view is checked for null first, so a missing view is skipped.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.features.main.TtsManager;
import com.evvotec.englisheveryday.selection.WebScripts;

class StopSpeakerRunnable implements Runnable {
  final WebBridgeCallback listener;

  StopSpeakerRunnable(WebBridgeCallback callback) {
    listener = callback;
  }

  @Override public void run() {
    TtsManager.getInstance().stop();
    if (listener.activity.voiceButton != null) {
      listener.activity.voiceButton.setImageResource(R.drawable.ic_speaker_svg);
    }

    if (listener.activity.webView != null) {
      listener.activity.webView.loadUrl(String.format(WebScripts.resetSectionColorsScript,
          listener.activity.nightMode, "#979797"));
    }

  }
}
