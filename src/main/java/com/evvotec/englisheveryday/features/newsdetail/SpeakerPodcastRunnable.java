/*
 * Handles a tap on a section's podcast speaker in the page. It first applies the free audio-part
 * limit, then parses a JSON object with sectionId, startTime and endTime in seconds. Playback
 * works as a toggle: a tap stops the player if that section is already playing, and otherwise
 * seeks to the section start. It reads and writes podcastSectionId and repeatSectionId on the
 * shared WebBridgeCallback, the same fields SpeakerRepeatRunnable uses, so only one of the two
 * modes is recorded at a time.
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

class SpeakerPodcastRunnable implements Runnable {
  final WebBridgeCallback listener;
  final String json;

  SpeakerPodcastRunnable(WebBridgeCallback callback, String json) {
    listener = callback;
    this.json = json;
  }

  @Override public void run() {
    String sectionId;
    double startTime;
    double endTime;

    // Every later step loads scripts into the web view, so nothing happens once it is gone.
    if (listener.activity.webView == null) {
      return;
    }

    Logs.log("speakerPodcastClicked", "json : " + json);
    int freeNum = RemoteConfigManager.getInstance().getFreePodcastSpeakerSectionNum();

    // The watch-ad dialog is shown only when the limit is reached, the user is not premium and a
    // rewarded ad is loaded. Before it opens, the section colors are reset to undo the tap's
    // highlight.
    if (AppPreferences.getInstance().getAudioPartNum() >= freeNum
        && !App.isPremium()
        && listener.activity.rewardedAd != null) {
      Logs.log("speakerPodcastClicked", "ppPrefers.getInstance().getAudioPartNum() >= freeNum");
      Logs.log("speakerPodcastClicked", "runOnUiThread");

      listener.activity.webView.loadUrl(String.format(WebScripts.resetSectionColorsScript,
          listener.activity.nightMode, "#979797"));

          listener.activity.showWatchAdDialog(freeNum, NewsDetailWebviewActivity.PendingAction.AUDIO_PART, false);
      Logs.log("speakerPodcastClicked", "return");
    } else {
      if (!App.isPremium()) {
        // The count goes up before the JSON is read, so a tap is counted even when the JSON is
        // empty or fails to parse.
        AppPreferences.getInstance().incrementAudioPartNum();
      }

      if (!TextUtils.isEmpty(json)) {
        try {
          JSONObject jsonObject = new JSONObject(json);
          // JSON without startTime is ignored. A missing sectionId or endTime makes the getters
          // throw, and the catch below handles it.
          if (jsonObject.has("startTime")) {
            sectionId = jsonObject.getString("sectionId");
            startTime = jsonObject.getDouble("startTime");
            endTime = jsonObject.getDouble("endTime");

            listener.activity.webView.loadUrl(WebScripts.resetSpeakerRepeatClickedImageScript);
            // Tapping the section that is already playing in podcast mode stops the player and
            // clears the id, so a second tap turns playback off.
            if (!TextUtils.isEmpty(sectionId) && sectionId.equals(listener.podcastSectionId) && listener.activity.audioPlayerView != null
                && listener.activity.audioPlayerView.isPlaying()) {
              listener.activity.audioPlayerView.pause();
              listener.activity.audioPlayerView.stop();
              listener.podcastSectionId = "";
              return;
            }

            // This check applies only while no repeat loop is active. It compares the player
            // position with the section's bounds scaled by 1000.
            if (listener.activity.audioPlayerView != null
                && listener.activity.audioPlayerView.isPlaying()
                && TextUtils.isEmpty(listener.repeatSectionId)) {

              // For startTime 10 and endTime 15, a position of 12000 lies in 10000 to 15000, so
              // the player stops.
              if (listener.activity.audioPlayerView.getCurPos() >= startTime * 1000
                  && listener.activity.audioPlayerView.getCurPos() <= endTime * 1000) {

                listener.activity.audioPlayerView.pause();
                listener.activity.audioPlayerView.stop();
                listener.podcastSectionId = "";
                return;
              }
            }

            // Recording the podcast section clears any repeat section, which ends repeat mode in
            // the shared state.
            listener.podcastSectionId = sectionId;
            listener.repeatSectionId = "";
            if (listener.activity.audioPlayerView != null) {
              // The seconds are scaled and truncated, so 12.5 seeks to 12500.
              listener.activity.audioPlayerView.seekTo((int) (startTime * 1000));
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

  }
}
