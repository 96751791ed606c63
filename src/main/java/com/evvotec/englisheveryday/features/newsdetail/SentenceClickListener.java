/*
 * Runs a read-all action that was held behind the voice prompt. After a debounced tap, it speaks
 * the joined section text under a fresh timestamp id.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import android.view.View;

import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.List;

class SentenceClickListener extends DebouncedClickListener {
  final WebBridgeCallback listener;
  final String text;
  final List sections;

  SentenceClickListener(WebBridgeCallback callback, String content, List sectionList) {
    listener = callback;
    text = content;
    sections = sectionList;
  }

  @Override public void onDebouncedClick(View view) {
    NewsDetailWebviewActivity activity;
    String content;
    List sectionList;


    // A text of 4000 characters or more also hands over the section list, the same cut-off that
    // onAllTextInSections uses. A 4500-character text passes the sections; a 3999-character one
    // passes null.
    if (text.length() >= 4000) {
       activity = listener.activity;
       sectionList = sections;
       content = text;
    } else {
       activity = listener.activity;
       sectionList = null;
       content = text;
    }

    activity.speakSections(content, String.valueOf(System.currentTimeMillis()), sectionList);
  }
}
