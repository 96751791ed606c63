/*
 * List callback for the highlight-words dialog. A tap dismisses the dialog and queues a
 * HighlightWordRunnable on the activity's UI thread. The runnable carries the tapped position and
 * uses it to index the same word list the dialog was built from.
 */
package com.evvotec.englisheveryday.features.writer;

import android.view.View;

import java.util.List;

class HighlightWordClickListener implements com.afollestad.materialdialogs.MaterialDialog.ListCallback {

    final ReadStatusDetailActivity activity;
    final List words;

    HighlightWordClickListener(ReadStatusDetailActivity activity, List words) {
        this.activity = activity;
        this.words = words;
    }

    @Override
    public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view, final int position, CharSequence charSequence) {
        dialog.dismiss();
        activity.runOnUiThread(new HighlightWordRunnable(this, position));
    }

}
