/*
 * Receives the page's selection and button callbacks through SelectionSupport.Listener and routes
 * each one to the news detail activity. Most UI work is posted with runOnUiThread as a small
 * runnable that reads this object back through its activity field. Three ids are kept here:
 * lastSpeechId lets a second speaker tap stop TTS, and podcastSectionId and repeatSectionId record
 * which section the audio player is playing or looping. The runnables read and write all three.
 * They start as empty strings, so the equals and isEmpty checks never meet null.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.TextSection;
import com.evvotec.englisheveryday.events.TranslationEvent;
import com.evvotec.englisheveryday.features.main.TtsManager;
import com.evvotec.englisheveryday.selection.SelectionSupport;
import com.evvotec.englisheveryday.utils.common.Logs;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class WebBridgeCallback implements SelectionSupport.Listener {
  final NewsDetailWebviewActivity activity;
  /**
   * Id of the section last sent to TTS. It is cleared when a repeat tap stops speech.
   */
  String lastSpeechId;
  String podcastSectionId;
  String repeatSectionId;

  WebBridgeCallback(NewsDetailWebviewActivity activity) {
    this.activity = activity;
    lastSpeechId = "";
    podcastSectionId = "";
    repeatSectionId = "";
  }

  @Override
  public void onSpeakerPodcastClicked(String json) {
    activity.runOnUiThread(new SpeakerPodcastRunnable(this, json));
  }

  @Override public void onPhrasesSelected(String phrases) {
    // In search action mode, the phrase is copied to the clipboard with a toast instead of being
    // searched. No toast appears if the clipboard service is unavailable.
    if (activity.actionModeSearch) {
      final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(
          Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText("", phrases);
      if (clipboard != null) {
        clipboard.setPrimaryClip(clip);
        es.dmoral.toasty.Toasty.success(activity, R.string.msg_copied, Toast.LENGTH_SHORT, true).show();
      }
    } else {
      EventTracker.logEvent("search_phrase");
      activity.runOnUiThread(new SearchPhraseRunnable(this, phrases));
    }
  }

  @Override
  public void onCheckButtonClicked(String str) {
  }

  @Override
  public void onFinishButtonClicked(String str) {

  }

  @Override
  public void onSpeakerClicked(String str, String id) {
    // Text that is empty after trimming is ignored.
    if (TextUtils.isEmpty(str.trim())) {
      return;
    }

    // In TTS fallback mode, the page visuals are reset and the error is shown instead of speaking.
    if (activity.ttsFallback) {
      activity.runOnUiThread(new ResetWebRunnable(this));
      return;
    }

    // A tap on the same id while TTS is speaking acts as a stop toggle. If TTS has already
    // finished, the tap falls through and speaks again.
    if (!TextUtils.isEmpty(id) && id.equals(lastSpeechId)) {
      if (TtsManager.getInstance().isSpeaking()) {
        activity.runOnUiThread(new StopSpeakerRunnable(this));
        lastSpeechId = "";
        return;
      }
    }

    // Speech starts directly only when the voice notice flag is set. Otherwise the prompt's
    // listener speaks later, and lastSpeechId is not recorded on that path.
    if (AppPreferences.getInstance().isShowNoticeVoice()) {
      lastSpeechId = id;
      activity.speakSections(str, id, null);
    } else {
      activity.showVoicePrompt(new ReadAloudClickListener(this, str, id));
    }
  }

  @Override
  public void onPlayingSectionInPodcast(String str) {

  }

  @Override
  public void onSectionClicked(final String text, final String sectionId) {
    if (TextUtils.isEmpty(text.trim())) return;
    // The translation event is posted to EventBus from the main looper.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        EventBus.getDefault().post(new TranslationEvent(text, sectionId));
      }
    });
  }

  @Override
  public void onSpeakerRepeatClicked(String json) {
    activity.runOnUiThread(new SpeakerRepeatRunnable(this, json));
  }

  @Override
  public void onAllTextInSections(String json) {
    if (TextUtils.isEmpty(json)) {
      return;
    }

    if (activity.ttsFallback) {
      activity.runOnUiThread(new ReloadMenuRunnable(this));
      return;
    }

    Gson gson = new Gson();
    Type type = new TypeToken<ArrayList<TextSection>>() {
    }.getType();
    // Gson parses the JSON as an array of TextSection, and an empty array ends the call.
    List<TextSection> list = (List<TextSection>) gson.fromJson(json, type);
    if (list.size() == 0)
      return;

    String text = "";
    // Null entries are skipped, and each text is followed by a space, so "Hello." and "World."
    // give "Hello. World. " (14 characters).
    for (TextSection textSection : list){
      if (textSection == null) continue;
      text += textSection.getText() + " ";
    }

    if (AppPreferences.getInstance().isShowNoticeVoice()) {
      // A joined text of 4000 characters or more also passes the section list, while shorter text
      // passes null; SentenceClickListener applies the same rule after the prompt.
      if (text.length() >= 4000) {
        activity.speakSections(text, String.valueOf(System.currentTimeMillis()), list);
      } else {
        activity.speakSections(text, String.valueOf(System.currentTimeMillis()), null);
      }
    } else {
      activity.showVoicePrompt(new SentenceClickListener(this, text, list));
    }
  }

  @Override
  public void onAllHtml(String html) {

    Logs.log("AppDev", "allHtmlCallback : " + html);

    // The HTML is stored as offline content only when the news object exists and the HTML is not
    // empty.
    if (activity.news != null) {
      if (!TextUtils.isEmpty(html)) {
        activity.news.setContentOffline(html);
      }
    }

    // The news is downloaded again whether or not the HTML was stored.
    activity.runOnUiThread(new ReloadRunnable(this));
  }

  @Override
  public void onSelectionChanged(String phrase, String sectionId) {
    Logs.log("ALOOO", "selectionChanged");
    // Selections are ignored while the page is scrolling or right after a user touch, as well as
    // when the phrase is blank. Every ignored selection also resets userTouched, so only the one
    // selection after a touch is dropped.
    if (TextUtils.isEmpty(phrase.trim()) || activity.isScrolling || activity.userTouched) {
      activity.userTouched = false;
      return;
    }
    if (activity.webView == null) {
      return;
    }

    activity.webView.post(new WordLookupRunnable(this, phrase, sectionId));
    EventTracker.logEvent("word_clicked");
  }
}
