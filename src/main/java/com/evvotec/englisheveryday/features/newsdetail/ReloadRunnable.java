/*
 * Makes the activity download the news again; onAllHtml posts it after storing any HTML it
 * received.
 */
package com.evvotec.englisheveryday.features.newsdetail;

class ReloadRunnable implements Runnable {
  final WebBridgeCallback listener;

  ReloadRunnable(WebBridgeCallback callback) {
    listener = callback;
  }

  @Override public void run() {
    listener.activity.downloadNews();
  }
}
