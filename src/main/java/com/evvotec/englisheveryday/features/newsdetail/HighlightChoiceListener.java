package com.evvotec.englisheveryday.features.newsdetail;

import android.view.View;

import d.a.a.f_2;

import java.util.List;

class HighlightChoiceListener implements f_2.h_2 {
  final NewsDetailWebviewActivity activity;
  final List words;

  HighlightChoiceListener(NewsDetailWebviewActivity newsActivity, List wordList) {
    activity = newsActivity;
    words = wordList;
  }

  /**
   * Dismisses first, then posts the lookup to the UI thread. The position must be a valid index
   * into words.
   */
  @Override public void a(f_2 dialog, View view, int position, CharSequence text) {
    dialog.dismiss();
    activity.runOnUiThread(new HighlightChoiceRunnable(this, position));
  }
}
