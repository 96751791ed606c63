/*
 * Runs on the UI thread and passes a selected phrase to the host ExerciseDetailActivity's
 * lookupWord.
 */
package com.evvotec.englisheveryday.features.exercise.webview;

import com.evvotec.englisheveryday.features.exercise.ExerciseDetailActivity;

class SearchPhraseRunnable implements Runnable {
    final ExerciseWebViewCallback callback;
    final String phrase;

    SearchPhraseRunnable(ExerciseWebViewCallback callback, String phrase) {
        this.callback = callback;
        this.phrase = phrase;

    }

    /**
     * The cast requires the fragment's host to be an ExerciseDetailActivity.
     */
    @Override
    public void run() {
        ((ExerciseDetailActivity) callback.fragment.getActivity()).lookupWord(phrase);
    }
}
