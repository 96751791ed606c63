/*
 * Handles a tap on a section's repeat speaker in the page. It applies the same free audio-part
 * limit as the podcast speaker, then loops the player over the section's startTime to endTime from
 * the JSON. Another tap on the section that is looping while the player plays stops it. It shares
 * podcastSectionId and repeatSectionId on WebBridgeCallback with SpeakerPodcastRunnable and clears
 * the podcast id when a loop starts.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import android.text.TextUtils;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.selection.WebScripts;
import com.evvotec.englisheveryday.utils.common.Logs;

import org.json.JSONException;
import org.json.JSONObject;

class SpeakerRepeatRunnable implements Runnable {
  final WebBridgeCallback listener;
  final String json;

  SpeakerRepeatRunnable(WebBridgeCallback base, String json) {
    listener = base;
    this.json = json;
  }

  @Override public void run() {
    if (listener.activity.webView == null) {
      return;
    }

    Logs.log("speakerRepeatClicked", "json : " + json);
    int freeNum = RemoteConfigManager.getInstance().getFreePodcastSpeakerSectionNum();

    // The limit check, ad dialog and section-color reset match SpeakerPodcastRunnable, and so does
    // the counter, which rises even for empty or unparseable JSON.
    if (AppPreferences.getInstance().getAudioPartNum() >= freeNum
        && !App.isPremium()
        && listener.activity.rewardedAd != null) {
      Logs.log("speakerRepeatClicked", "ppPrefers.getInstance().getAudioPartNum() >= freeNum");
      Logs.log("speakerRepeatClicked", "runOnUiThread");

      listener.activity.webView.loadUrl(
          String.format(WebScripts.resetSectionColorsScript,
              listener.activity.nightMode, "#979797"));

      listener.activity.showWatchAdDialog(freeNum, NewsDetailWebviewActivity.PendingAction.AUDIO_PART, false);
      Logs.log("speakerRepeatClicked", "return");
    } else {
      if (!App.isPremium()) {
        AppPreferences.getInstance().incrementAudioPartNum();
      }

      if (!TextUtils.isEmpty(json)) {
        try {
          JSONObject jsonObject = new JSONObject(json);
          if (jsonObject.has("startTime")) {
            String sectionId = jsonObject.getString("sectionId");
            double startTime = jsonObject.getDouble("startTime");
            double endTime = jsonObject.getDouble("endTime");

            // Resets the speaker-mute image with "true" before the toggle decision, so the reset
            // happens on both the stop and the loop path.
            listener.activity.webView.loadUrl(
                String.format(WebScripts.resetSpeakerMuteImageScript, "true"));
            // Only the section currently recorded as repeating, while the player is playing,
            // counts as a second tap that stops playback.
            if (!TextUtils.isEmpty(sectionId)
                && sectionId.equals(listener.repeatSectionId)
                && listener.activity.audioPlayerView != null
                && listener.activity.audioPlayerView.isPlaying()) {

              listener.activity.audioPlayerView.pause();
              listener.activity.audioPlayerView.stop();
              listener.repeatSectionId = "";
              return;
            }

            // Starting a loop clears podcastSectionId, so a later podcast tap does not take it for
            // the playing podcast section.
            listener.repeatSectionId = sectionId;
            listener.podcastSectionId = "";
            if (listener.activity.audioPlayerView != null) {
              // Seconds are scaled by 1000 and truncated, so 3.2 to 7.8 loops from 3200 to 7800,
              // and 7.8999 becomes 7899.
              listener.activity.audioPlayerView.setLoop((int) (startTime * 1000),
                  (int) (endTime * 1000));
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
