/*
 * Handles a tap on a section's speaker icon by toggling playback of that section. The page sends
 * JSON with sectionId, startTime and endTime in seconds. A tap on the section already playing
 * pauses it. A tap on another section, when no section is looping and the playback position lies
 * inside it, also pauses. Otherwise the loop is cleared, the player seeks to the section's start
 * and that section becomes current. The state is shared with SpeakerRepeatRunnable through the
 * callback's section ids.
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

class SpeakerPodcastRunnable implements Runnable {
    final ExerciseWebViewCallback callback;
    final String json;

    SpeakerPodcastRunnable(ExerciseWebViewCallback callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        // webView is null after onDestroyView, so nothing is done once the view is gone.
        if (callback.fragment.webView == null) return;
        Logs.log("speakerPodcastClicked", "json : " + json);
        RemoteConfigManager.getInstance().getFreePodcastSpeakerSectionNum();
        // Non-premium users are counted on every tap, before the JSON is parsed, so taps with
        // empty or invalid payloads still count.
        if (!App.isPremiumUser()) {
            AppPreferences.getInstance().incrementAudioPartNum();
        }

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Payloads without startTime are ignored. If sectionId or endTime is missing, the
                // getters throw JSONException, which is caught below.
                if (jsonObject.has("startTime")) {
                    String sectionId = jsonObject.getString("sectionId");
                    double startTime = jsonObject.getDouble("startTime");
                    double endTime = jsonObject.getDouble("endTime");
                    callback.fragment.webView.loadUrl(WebScripts.JS_PODCAST_SPEAKER_CLICKED);
                    // If this section is current but the player is not playing, control falls
                    // through and restarts the section from its start.
                    if (!TextUtils.isEmpty(sectionId) && sectionId.equals(callback.currentSectionId)) {
                        if (callback.fragment.audioPlayer != null) {
                            if (callback.fragment.audioPlayer.isPlaying()) {
                                callback.fragment.audioPlayer.clearLoop();
                                callback.fragment.audioPlayer.pause();
                                callback.currentSectionId = "";
                                return;
                            }
                        }
                    } else if (callback.fragment.audioPlayer != null) {
                        if (callback.fragment.audioPlayer.isPlaying()) {
                            if (TextUtils.isEmpty(callback.repeatSectionId)) {
                                // Example: startTime 12.5 and endTime 20 give a window of 12500 to
                                // 20000 ms, so a position of 15000 pauses playback.
                                if (callback.fragment.audioPlayer.getCurPos() >= startTime * 1000 && callback.fragment.audioPlayer.getCurPos() <= endTime * 1000) {
                                    callback.fragment.audioPlayer.clearLoop();
                                    callback.fragment.audioPlayer.pause();
                                    callback.currentSectionId = "";
                                    return;
                                }
                            }
                        }
                    }

                    // Clearing repeatSectionId lets the in-section pause check apply to the next
                    // tap.
                    callback.currentSectionId = sectionId;
                    callback.repeatSectionId = "";
                    Logs.log("speakerPodcastClicked", "curSectionID " + callback.currentSectionId);
                    // Converts seconds to milliseconds, truncated by the int cast; for example,
                    // 12.5 becomes 12500.
                    double time = startTime * 1000;
                    Logs.log("speakerPodcastClicked", "time * 1000 " + time);
                    if (callback.fragment.audioPlayer != null) {
                        // Any active repeat loop is cleared before seeking, so the player does not
                        // keep looping the old section.
                        callback.fragment.audioPlayer.clearLoop();
                        callback.fragment.audioPlayer.seekTo((int)time);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
