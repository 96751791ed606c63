/*
 * Closes the MaterialDialog when a list item is picked and runs a HighlightChoiceRunnable with the
 * chosen index on the activity's UI thread. The index points into words, so that list must be
 * ordered like the dialog's items.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

class HighlightChoiceListener implements MaterialDialog.ListCallback {
  final NewsDetailWebviewActivity activity;
  final List words;

  HighlightChoiceListener(NewsDetailWebviewActivity newsActivity, List wordList) {
    activity = newsActivity;
    words = wordList;
  }

  @Override public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
    dialog.dismiss();
    activity.runOnUiThread(new HighlightChoiceRunnable(this, position));
  }
}
