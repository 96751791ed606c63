/*
 * Used when TTS is in fallback mode. It loads two formatted scripts into the web view to restore
 * the speaker-mute image and the section colors, using the night-mode flag and a grey color. It
 * then shows the TTS error, even when the web view is null.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import com.evvotec.englisheveryday.selection.WebScripts;

class ResetWebRunnable implements Runnable {
  final WebBridgeCallback listener;

  ResetWebRunnable(WebBridgeCallback callback) {
    listener = callback;
  }

  @Override public void run() {
    if (listener.activity.webView != null) {
      listener.activity.webView.loadUrl(String.format(WebScripts.resetSpeakerMuteImageScript, "false"));
      listener.activity.webView.loadUrl(String.format(WebScripts.resetSectionColorsScript,
          listener.activity.nightMode, "#979797"));
    }

    listener.activity.showTtsError();
  }
}
