/*
 * Runs on the main looper and opens the host activity's dictionary for a selected word, stripped
 * by EventTracker.stripPunctuation, with the second string passed through unchanged.
 */
package com.evvotec.englisheveryday.features.exercise.webview;

import com.evvotec.englisheveryday.features.exercise.ExerciseDetailActivity;
import com.evvotec.englisheveryday.analytics.EventTracker;

class ShowDictionaryRunnable implements Runnable {
    final ExerciseWebViewCallback callback;
    final String word;
    /**
     * Holds the forAnalyzingBySite value from onSelectionChanged.
     */
    final String second;

    ShowDictionaryRunnable(ExerciseWebViewCallback callback, String word, String second) {
        this.callback = callback;
        this.word = word;
        this.second = second;
    }

    @Override
    public void run() {
        ((ExerciseDetailActivity) callback.fragment.getActivity()).openDictionary(EventTracker.stripPunctuation(word), second);
    }
}
