/*
 * Handles a tap on a section's repeat icon by looping that section between its start and end
 * times. A second tap on the same section while it plays clears the loop and pauses. It parses the
 * same JSON as SpeakerPodcastRunnable and counts non-premium taps the same way, but it sets
 * repeatSectionId and clears currentSectionId.
 */
package com.evvotec.englisheveryday.features.exercise.webview;

import android.text.TextUtils;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.selection.WebScripts;
import com.evvotec.englisheveryday.utils.common.Logs;

import org.json.JSONException;
import org.json.JSONObject;

class SpeakerRepeatRunnable implements Runnable {
    final ExerciseWebViewCallback callback;
    final String json;

    SpeakerRepeatRunnable(ExerciseWebViewCallback callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        // Does nothing once onDestroyView has cleared webView.
        if (callback.fragment.webView == null) return;
        Logs.log("speakerRepeatClicked", "json : " + json);
        RemoteConfigManager.getInstance().getFreePodcastSpeakerSectionNum();
        if (!App.isPremiumUser()) {
            AppPreferences.getInstance().incrementAudioPartNum();
        }

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("startTime")) {
                    String sectionId = jsonObject.getString("sectionId");
                    double startTime = jsonObject.getDouble("startTime");
                    double endTime = jsonObject.getDouble("endTime");
                    // The page is told that audio is paused before the player state changes.
                    callback.fragment.webView.loadUrl(String.format(WebScripts.JS_SET_AUDIO_PAUSED, "true"));
                    // If this section is already the repeat target but the player is not playing,
                    // control falls through and the loop is set again.
                    if (!TextUtils.isEmpty(sectionId) && sectionId.equals(callback.repeatSectionId)) {
                        if (callback.fragment.audioPlayer != null) {
                            if (callback.fragment.audioPlayer.isPlaying()) {
                                callback.fragment.audioPlayer.clearLoop();
                                callback.fragment.audioPlayer.pause();
                                callback.repeatSectionId = "";
                                return;
                            }
                        }
                    }
                    callback.repeatSectionId = sectionId;
                    // Clearing currentSectionId means a later speaker tap sees no current section.
                    callback.currentSectionId = "";
                    // Example: 3.2 and 7.75 seconds become setLoop(3200, 7750).
                    double startTimeD = startTime * 1000;
                    double endTimeD = endTime * 1000;
                    if (callback.fragment.audioPlayer != null) {
                        callback.fragment.audioPlayer.setLoop((int)startTimeD, (int)endTimeD);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
