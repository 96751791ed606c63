/*
 * Receives events from the exercise page and routes them. Taps on speaker and repeat icons go to
 * the speaker runnables on the UI thread. Phrase and word selections go to the host activity's
 * search and dictionary, section taps are posted as TranslationEvents on the EventBus, and the
 * check and finish buttons are logged as analytics events. currentSectionId and repeatSectionId
 * hold the playback state that the two speaker runnables share and update; both start empty.
 */
package com.evvotec.englisheveryday.features.exercise.webview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evvotec.englisheveryday.events.TranslationEvent;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.selection.SelectionSupport;

import org.greenrobot.eventbus.EventBus;

class ExerciseWebViewCallback implements SelectionSupport.Listener {
    final ExerciseWebFragment fragment;
    /**
     * The section being played by a single speaker tap, or "" when there is none.
     */
    String currentSectionId;
    /**
     * The section being looped by a repeat tap, or "" when there is none.
     */
    String repeatSectionId;

    ExerciseWebViewCallback(ExerciseWebFragment fragment) {
        this.fragment = fragment;
        currentSectionId = "";
        repeatSectionId = "";
    }

    @Override
    public void onSpeakerPodcastClicked(String json) {
        // Player and WebView work runs on the UI thread through the host activity.
        fragment.getActivity().runOnUiThread(new SpeakerPodcastRunnable(this, json));
    }

    @Override
    public void onPhrasesSelected(String phrase) {
        EventTracker.logEvent("search_phrase");
        // The event is logged before the lookup is queued.
        fragment.getActivity().runOnUiThread(new SearchPhraseRunnable(this, phrase));
    }

    @Override
    public void onSpeakerClicked(String content, String blockId) {
        // Only returns early for blank content; nothing else is done.
        if (TextUtils.isEmpty(content.trim())) return;
    }

    @Override
    public void onPlayingSectionInPodcast(String sectionId) {
    }

    @Override
    public void onSectionClicked(final String word, final String text) {
        // Blank words are dropped. The event is posted from the main looper, so the fragment's
        // subscriber updates views on the UI thread.
        if (TextUtils.isEmpty(word.trim())) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new TranslationEvent(word, text));
            }
        });
    }

    @Override
    public void onSpeakerRepeatClicked(String json) {
        fragment.getActivity().runOnUiThread(new SpeakerRepeatRunnable(this, json));
    }

    @Override
    public void onAllTextInSections(String content) {
    }

    @Override
    public void onAllHtml(String html) {
    }

    @Override
    public void onSelectionChanged(String content, final String forAnalyzingBySite) {
        if (TextUtils.isEmpty(content.trim())) return;

        // Blank selections are dropped. forAnalyzingBySite is passed on unchanged as the
        // dictionary's second argument.
        new Handler(Looper.getMainLooper()).post(new ShowDictionaryRunnable(this, content, forAnalyzingBySite));
    }

    @Override
    public void onCheckButtonClicked(String data) {
        EventTracker.logEvent("exercise_check_answer");
    }

    @Override
    public void onFinishButtonClicked(String data) {
        EventTracker.logEvent("exercise_show_answer");
    }
}
