/*
 * Only shows the activity's TTS error; onAllTextInSections posts it when TTS is in fallback mode.
 */
package com.evvotec.englisheveryday.features.newsdetail;

class ReloadMenuRunnable implements Runnable {
  final WebBridgeCallback listener;

  ReloadMenuRunnable(WebBridgeCallback callback) {
    listener = callback;
  }

  @Override public void run() {
    listener.activity.showTtsError();
  }
}
