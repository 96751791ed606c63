/*
 * Persists the app's settings, usage counters, one-time tip flags and cached server objects in a
 * single preferences store, reached through the lazily created instance returned by getInstance.
 * Reads go through the inherited prefs field and writes go through the one shared editor field.
 * Because the editor is shared, each commit or apply also writes whatever other calls have already
 * put on it. Plain values are stored as primitives under string keys, while objects and lists are
 * turned into JSON with Gson and parsed back on read. Several counters stop growing at limits from
 * RemoteConfigManager or at fixed numbers, and some getters combine two keys, such as the manual
 * and automatic primary language.
 */
package com.evvotec.englisheveryday.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.entities.DictionarySource;
import com.evvotec.englisheveryday.entities.HighlightInfo;
import com.evvotec.englisheveryday.entities.NewsPaper;
import com.evvotec.englisheveryday.entities.PROInfo;
import com.evvotec.englisheveryday.entities.PurchaseConfig;
import com.evvotec.englisheveryday.entities.PurchaseError;
import com.evvotec.englisheveryday.entities.QuizletToken;
import com.evvotec.englisheveryday.entities.Topic;
import com.evvotec.englisheveryday.entities.UserIdResponse;
import com.evvotec.englisheveryday.entities.UserSetting;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.entities.home.ShortCutHomeItem;
import com.evvotec.englisheveryday.utils.common.PreferencesHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gets prefs and editor from PreferencesHolder; the constructor is private, so getInstance is the
 * only way to obtain an object.
 */
public class AppPreferences extends PreferencesHolder {
    /**
     * Created on the first getInstance call and reused afterwards; nothing in this class sets it
     * back to null.
     */
    private static AppPreferences instance;

    private AppPreferences(Context context) {
        super(context);
    }

    /**
     * Uses commit, which writes synchronously, so the link is stored before setHasAvOffline puts
     * and commits its flag.
     */
    private void setAvDownloadedLink(String downloadedAVLink) {
        editor.putString("AVDownloadedLink", downloadedAVLink);
        editor.commit();
    }

    private void setAudioPartNum(int num) {
        editor.putInt("key_audio_part_num", num).apply();
    }

    private void setCountToFeedback(int countToFeedback) {
        editor.putInt("count_to_feedback", countToFeedback).apply();
    }

    private void setCountForRating(int countForRating) {
        editor.putInt("CountForRating", countForRating).apply();
    }

    private void setCountToFreeTypingVideo(int count) {
        editor.putInt("key_count_to_free_typing_video", count).apply();
    }

    private void setCountToFreeVideo(int count) {
        editor.putInt("key_count_to_free_video", count).apply();
    }

    /**
     * On first use it builds the instance from App.getContext() and throws
     * IllegalArgumentException while that context is still null, so it must not run before the
     * application context exists. Later calls return the same object without looking at the
     * context again.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            if (App.getContext() == null) {
                throw new IllegalArgumentException("App can not be null");
            }
            instance = new AppPreferences(App.getContext());
        }
        return instance;
    }

    /**
     * Stores the index after nextIndex and wraps to 0 after the last slot. With maxSize 3, index 0
     * stores 1, index 1 stores 2 and index 2 stores 0.
     */
    private void nextIndexPushMsg(int nextIndex, int maxSize) {
        if (nextIndex < maxSize - 1) {
            editor.putInt("getIndexPushMsg", nextIndex + 1);
        } else {
            editor.putInt("getIndexPushMsg", 0);
        }
        editor.apply();
    }

    /**
     * Same wrap-around as nextIndexPushMsg, but under its own key, so titles and messages rotate
     * independently.
     */
    private void nextIndexPushTitle(int nextIndex, int maxSize) {
        if (nextIndex < maxSize - 1) {
            editor.putInt("getIndexPushTitle", nextIndex + 1);
        } else {
            editor.putInt("getIndexPushTitle", 0);
        }
        editor.apply();
    }

    private void setDownloadPodcastNum(int num) {
        editor.putInt("key_download_podcast_num", num).apply();
    }

    /**
     * Returns an empty string until setOxDownloadedLink or setHasOxfordOffline has stored a link.
     */
    private String getOxDownloadedLink() {
        return prefs.getString("OXDownloadedLink", "");
    }

    private void setListenSpeakNum(int num) {
        editor.putInt("key_listen_speak_num", num).apply();
    }

    private void setNumAdsNotice(int num) {
        editor.putInt("NumAdsNotice", num).apply();
    }

    /**
     * Ignores any value above 15, so this setter never stores more than 15. At 15,
     * increaseNumDownloadVocab computes 16 and nothing is written.
     */
    private void setNumDownloadVocab(int num) {
        if (num > 15) return;
        editor.putInt("getNumDownloadVocab", num).apply();
    }

    private void setNumFreeFavWeb(int num) {
        editor.putInt("key_num_free_fav_web", num).apply();
    }

    private void setNumFreeReadWeb(int num) {
        editor.putInt("key_num_free_read_web", num).apply();
    }

    private void setNumReadedExercise(int num) {
        editor.putInt("NumReadedExercise", num).apply();
    }

    private void setNumTransFloat(int num) {
        editor.putInt("NumTransFloat", num).apply();
    }

    /**
     * Returns an empty string until setHasAvOffline has stored App.avDictUrl.
     */
    private String getAvDownloadedLink() {
        return prefs.getString("AVDownloadedLink", "");
    }

    private void setQuizletTokenExpires(long time) {
        editor.putLong("QuizletTokenExpires", time);
        editor.commit();
    }

    private void setSearchWordNum(int num) {
        editor.putInt("key_search_word_num", num).apply();
    }

    /**
     * Defaults to true. Once hideNewWordMark stores false, hasNewWord answers false whatever the
     * hasNewWord key holds.
     */
    private boolean isMarkNeedShowNewWord() {
        return prefs.getBoolean("markNeedShowNewWord", true);
    }

    private void setSpeechNum(int num) {
        editor.putInt("key_speech_num", num).apply();
    }

    private void setTransParaWebNum(int num) {
        editor.putInt("key_trans_para_web_num", num).apply();
    }

    private void setTranslateNum(int num) {
        editor.putInt("translate_num", num).apply();
    }

    private void setWordSavedNumForRate(int count) {
        editor.putInt("WordSavedNumForRate", count).apply();
    }

    /**
     * Picks the Oxford or the AV link by the flag; either may be empty if that dictionary was
     * never recorded.
     */
    public String getDownloadedLink(boolean isOxford) {
        if (isOxford) {
            return getOxDownloadedLink();
        } else {
            return getAvDownloadedLink();
        }
    }

    /**
     * PRO users are not counted at all. For everyone else the count rises by one per call until
     * the cap of 15 in setNumDownloadVocab stops it.
     */
    public void increaseNumDownloadVocab() {
        if (App.isPro()) return;

        setNumDownloadVocab(getNumDownloadVocab() + 1);
    }

    public boolean isNightMode() {
        return prefs.getBoolean("isNightMode", false);
    }

    public void resetTransParaWebNum() {
        setTransParaWebNum(0);
    }

    public void setEnableDownloadOx(boolean value) {
        editor.putBoolean("enableDownloadOx", value).apply();
    }

    public int getDownloadPodcastNum() {
        return prefs.getInt("key_download_podcast_num", 0);
    }

    /**
     * The guard is a strict greater-than, so the count can reach one past the free number. With
     * getExerciseFreeNum() at 3, counts 0 to 3 each step up and the count then stays at 4.
     */
    public void incrementReadedExercise() {
        if (getNumReadedExercise() > RemoteConfigManager.getInstance().getExerciseFreeNum())
            return;
        setNumReadedExercise(getNumReadedExercise() + 1);
    }

    public boolean isShowMyYoutube() {
        return prefs.getBoolean("setShowMyYoutube", true);
    }

    public void resetTranslateNum() {
        setTranslateNum(0);
    }

    public void setEnableFloatDict(boolean value) {
        editor.putBoolean("isEnableFloatDict", value).apply();
    }

    public int getNumFreeFavWeb() {
        return prefs.getInt("key_num_free_fav_web", 0);
    }

    /**
     * Same cap rule as incrementReadedExercise, checked against getFreeTransParaFloatDictNum(), so
     * the count stops at that number plus one.
     */
    public void incrementNumTransFloat() {
        if (getNumTransFloat() > RemoteConfigManager.getInstance().getFreeTransParaFloatDictNum())
            return;
        setNumTransFloat(getNumTransFloat() + 1);
    }

    public boolean isShowedDialogRate() {
        return prefs.getBoolean("isShowedDialogRate", false);
    }

    public void setEnableGameAudio(boolean value) {
        editor.putBoolean("enableGameAudio", value).apply();
    }

    public String getFeedBackId() {
        return prefs.getString("key_feed_back_id", "");
    }

    /**
     * Has no upper bound; isCanTransSubVideo compares this count with the remote free number each
     * time it is read.
     */
    public void incrementCanTransSubVideo() {
        int count = prefs.getInt("canTransSubVideo", 0);
        editor.putInt("canTransSubVideo", count + 1).apply();
    }

    public boolean isShowNoticeVoice() {
        return prefs.getBoolean("key_is_show_notice_voice", false);
    }

    public void setEnableReminder(boolean enable) {
        editor.putBoolean("isEnableReminder", enable).apply();
    }

    /**
     * A result of -1 means setFirstTimeOpenApp has not stored a time yet.
     */
    public long getFirstTimeOpenApp() {
        return prefs.getLong("saveFirstTimeOpenApp", -1L);
    }

    /**
     * Same cap rule as incrementReadedExercise, checked against getFreeReadWebFirstTimeNum().
     */
    public void incrementNumFreeReadWeb() {
        if (getNumFreeReadWeb() > RemoteConfigManager.getInstance().getFreeReadWebFirstTimeNum())
            return;
        setNumFreeReadWeb(getNumFreeReadWeb() + 1);
    }

    public boolean isShuffleFlashCard() {
        return prefs.getBoolean("isShuffleFlashCard", false);
    }

    public void setEnableShortDict(boolean value) {
        editor.putBoolean("isEnableShortDict", value).apply();
    }

    /**
     * -1 is the value before any sale time is set and also the value resetFlashSaleTime writes, so
     * a reset cannot be told apart from never set.
     */
    public long getFlashSaleTime() {
        return prefs.getLong("key_flash_sale_time", -1L);
    }

    /**
     * Unbounded; resetSearchWordNum is the only way back to 0.
     */
    public void incrementSearchWordNum() {
        setSearchWordNum(getSearchWordNum() + 1);
    }

    public boolean isTooltipDownload() {
        return prefs.getBoolean("tooltip_download", false);
    }

    public void setEnableSpeakerWhenLearn(boolean value) {
        editor.putBoolean("enableSpeakerWhenLearn", value).apply();
    }

    public int getFreeWordSavedNum() {
        return prefs.getInt("free_word_saved_num", 0);
    }

    public void incrementTransParaWebNum() {
        setTransParaWebNum(getTransParaWebNum() + 1);
    }

    public boolean isTooltipListHighlight() {
        return prefs.getBoolean("tooltip_list_highlight", false);
    }

    public void setCountToShareFb(int count) {
        editor.putInt("count_to_share_fb", count).apply();
    }

    /**
     * Turning the speaker on also marks the TTS tip closed. Turning it off leaves that tip flag as
     * it is, because the tip flag is only ever set to true.
     */
    public void setShowSpeaker(boolean flag) {
        if(flag) markClosedTipEnableTts();
        editor.putBoolean("isShowSpeaker", flag).apply();
    }

    /**
     * The flag picks one of two keys, so video items and other items keep separate highlight
     * settings. When the chosen key is absent, the JSON string is null and Gson returns null, so
     * callers get null rather than an empty object.
     */
    public HighlightInfo getHighlightInfo(boolean isViideoPackage) {
        String json;
        Gson gson = new Gson();
        if (isViideoPackage) {
            json = prefs.getString("key_highlight_for_video_item", null);
        } else {
            json = prefs.getString("key_highlight_item", null);
        }

        Type type = new TypeToken<HighlightInfo>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Writes the key directly instead of going through setWordSavedNumForRate. Both use the same
     * key, and resetLearnState puts it back to 0.
     */
    public void incrementWordSavedNumForRate() {
        int count = getWordSavedNumForRate() + 1;
        editor.putInt("WordSavedNumForRate", count).apply();
    }

    public boolean isUpdateUserSetting() {
        return prefs.getBoolean("key_update_user_setting", false);
    }

    public void setFlipAll(boolean isFlip) {
        editor.putBoolean("isFlipAll", isFlip);
        editor.commit();
    }

    /**
     * Defaults to 4 when setIgnoreReminderHours has not stored a value.
     */
    public int getIgnoreReminderHours() {
        return prefs.getInt("saveIgnoreReminderWithinHoursNum", 4);
    }

    public void incrementAudioPartNum() {
        setAudioPartNum(getAudioPartNum() + 1);
    }

    public boolean isUpdateTokenDeviceId() {
        return prefs.getBoolean("setUpdateTokenDeviceID", false);
    }

    public void setHasNewWord(boolean value) {
        editor.putBoolean("hasNewWord", value).apply();
    }

    /**
     * Returns the stored index and saves the next one, so successive calls cycle 0, 1, …,
     * maxSize-1, 0. A stored index at or beyond maxSize, for example after the list shrinks, is
     * treated as 0: a stored 5 with maxSize 3 returns 0 and stores 1. With maxSize 0 or 1 every
     * call returns 0.
     */
    public int nextPushMsgIndex(int maxSize) {
        int nextIndex = prefs.getInt("getIndexPushMsg", 0);
        if (nextIndex >= maxSize) nextIndex = 0;
        nextIndexPushMsg(nextIndex, maxSize);
        return nextIndex;
    }

    /**
     * Unbounded; resetCountToFeedback is the only way back to 0 in this class.
     */
    public void incrementCountToFeedback() {
        int nextCount = getCountToFeedback() + 1;
        setCountToFeedback(nextCount);
    }

    public boolean isUserInvitedCode() {
        return prefs.getBoolean("setUserInvitedCode", false);
    }

    public void setCredentialYoutube(String credentialYoutube) {
        editor.putString("key_credential_youtube", credentialYoutube);
        editor.commit();
    }

    public void setInputInvitedCode() {
        editor.putBoolean("InputInvitedCode", true).apply();
    }

    /**
     * Same rotation as nextPushMsgIndex, using the title index key.
     */
    public int nextPushTitleIndex(int maxSize) {
        int nextIndex = prefs.getInt("getIndexPushTitle", 0);
        if (nextIndex >= maxSize) nextIndex = 0;
        nextIndexPushTitle(nextIndex, maxSize);
        return nextIndex;
    }

    public void incrementCountForRating() {
        setCountForRating(getCountForRating() + 1);
    }

    /**
     * True when the device locale's language is Vietnamese, or failing that when
     * getPrimaryLanguage() equals "vi" ignoring case; isVietnamese checks only the second
     * condition.
     */
    public boolean isVietnameseLocale() {
        String currentLangName = Locale.getDefault().getLanguage();
        if ("vi".equals(currentLangName)) {
            return true;
        }
        return "vi".equalsIgnoreCase(getPrimaryLanguage());
    }

    /**
     * Uses commit, so the folder JSON is written before the caller continues; clearUserData relies
     * on this to restore the default folder.
     */
    public void setCurFolderVocab(VocabFolder vocabFolder) {
        String json = new Gson().toJson(vocabFolder);
        editor.putString("key_cur_folder_vocab", json);
        editor.commit();
    }

    public void setNightMode(boolean isNight) {
        editor.putBoolean("isNightMode", isNight).apply();
    }

    public void incrementCountToShareFb() {
        int count = getCountToShareFb() + 1;
        setCountToShareFb(count);
    }

    public boolean isVietnamese() {
        return "vi".equalsIgnoreCase(getPrimaryLanguage());
    }

    /**
     * Always writes the fixed number 128; no value is passed in or read at run time.
     */
    public void setCurrentAppVersion() {
        editor.putInt("CurrentAppVersion", 128).apply();
    }

    public void setLatestVersion(int latestVersion) {
        editor.putInt("key_latest_version", latestVersion);
        editor.commit();
    }

    public long getLastTimeReadNews() {
        return prefs.getLong("last_time_read_news", 0L);
    }

    public void incrementCountToFreeTypingVideo() {
        int count = getCountToFreeTypingVideo() + 1;
        setCountToFreeTypingVideo(count);
    }

    public void clearOldShortCut() {
        editor.putBoolean("isClearOldShortCut", true).apply();
    }

    public void setCurrentDisplayName(String currentDisPlayName) {
        editor.putString("CurrentDisplayName", currentDisPlayName).apply();
    }

    /**
     * Before saving the language, it enables the first dictionary source whose unique name is
     * "anhviet" when the new language is exactly "vi", and disables it otherwise. Any later
     * sources with that name are left unchanged. The source list is committed first and the
     * language is applied after it. When no sources are stored, only the language is written.
     */
    public void setManualPrimaryLanguage(String manualPrimaryLanguage) {
        List<DictionarySource> dictionarySources = getDictionarySources();
        if (dictionarySources != null && dictionarySources.size() > 0) {
            for (DictionarySource dictionarySource : dictionarySources) {
                if (dictionarySource.getUniqueName().equals("anhviet")) {
                    dictionarySource.setEnable("vi".equals(manualPrimaryLanguage));
                    break;
                }
            }

            setDictionarySources(dictionarySources);
        }
        editor.putString("manual_primary_language", manualPrimaryLanguage).apply();
    }

    /**
     * An absent or empty entry yields null; otherwise the stored JSON is parsed as PROInfo.
     */
    public PROInfo getLatestProInfo() {
        String json = prefs.getString("LastestPROInfo", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<PROInfo>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }

    public void incrementCountToFreeVideo() {
        int count = getCountToFreeVideo() + 1;
        setCountToFreeVideo(count);
    }

    public void closeTipSaveWord() {
        editor.putBoolean("isCloseTipSaveWord", true).apply();
    }

    public void setSaveCurrentExerciseMode(String mode) {
        editor.putString("saveCurrentExerciseMode", mode).apply();
    }

    public void setPrimaryLanguage(String primaryLanguage) {
        editor.putString("primary_language", primaryLanguage).apply();
    }

    public int getLatestVersion() {
        return prefs.getInt("key_latest_version", 0);
    }

    /**
     * Unbounded; nothing in this class resets it.
     */
    public void incrementFreeWordSavedNum() {
        int currentNum = getFreeWordSavedNum();
        editor.putInt("free_word_saved_num", currentNum + 1).apply();
    }

    public void convertFontSize() {
        editor.putBoolean("isConvertFontSize", true).apply();
    }

    public void setSaveCurrentPosLangSwitch(int value) {
        editor.putInt("saveCurrentPosLangSwitch", value).apply();
    }

    /**
     * Sets the automatic primary language only, so a non-empty manual language still wins in
     * getPrimaryLanguage.
     */
    public void setVietnamesePrimary() {
        setPrimaryLanguage("vi");
    }

    /**
     * Returns a new empty list, not null, when nothing is stored or the stored string is empty, so
     * callers can iterate the result directly.
     */
    public List<Topic> getFavTopics() {
        Gson gson = new Gson();
        String json = prefs.getString("key_fav_topic", null);
        if (null == json || TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<Topic>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }

    public void setCopySuggestGameSuccess(boolean isCopySuggestGameSuccess) {
        editor.putBoolean("isCopySuggestGameSuccess", isCopySuggestGameSuccess).apply();
    }

    public void setDetailFontSize(int detailFontSize) {
        editor.putInt("detail_font_size", detailFontSize).apply();
    }

    public void setReminderHour(int reminderHour) {
        editor.putInt("ReminderHour", reminderHour).apply();
    }

    /**
     * Only an absent key yields an empty list; any stored string, including one from
     * setShortCuts(null), is handed to Gson as it is.
     */
    public List<ShortCutHomeItem> getShortCuts() {
        Gson gson = new Gson();
        String json = prefs.getString("key_shortcut", null);
        if (json == null) {
            return new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<ShortCutHomeItem>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }

    public void markDictOrderGuidelineShown() {
        editor.putBoolean("DictOrderGuidelineShown", true).apply();
    }

    public void setReminderMinute(int reminderMinute) {
        editor.putInt("ReminderMinute", reminderMinute).apply();
    }

    public String getListUnCheckYoutube() {
        return prefs.getString("key_list_un_check_youtube", "");
    }

    /**
     * Unbounded; no method here resets the count.
     */
    public void incrementNumberReactiveSale() {
        int currentCount = getNumberReactiveSale();
        currentCount++;
        editor.putInt("NumberReactiveSale", currentCount).apply();
    }

    public void setAskBuyPro(boolean ask) {
        editor.putBoolean("key_ask_buy_pro", ask).apply();
    }

    public void setFeedBackId(String feedbackId) {
        editor.putString("key_feed_back_id", feedbackId);
        editor.commit();
    }

    public void setShowMyYoutube(boolean isShowYoutube) {
        editor.putBoolean("setShowMyYoutube", isShowYoutube).apply();
    }

    public int getListenSpeakNum() {
        return prefs.getInt("key_listen_speak_num", 0);
    }

    public void incrementSpeechNum() {
        setSpeechNum(getSpeechNum() + 1);
    }

    public void setAskHighlight(boolean ask) {
        editor.putBoolean("key_ask_highlight", ask).apply();
    }

    public void setFirstTimeOpenApp(long time) {
        editor.putLong("saveFirstTimeOpenApp", time).apply();
    }

    public void setShuffleFlashCard(boolean isShuffle) {
        editor.putBoolean("isShuffleFlashCard", isShuffle);
        editor.commit();
    }

    /**
     * An empty result means no manual choice, and getPrimaryLanguage then falls back to the
     * automatic language.
     */
    public String getManualPrimaryLanguage() {
        return prefs.getString("manual_primary_language", "");
    }

    public void incrementTranslateNum() {
        setTranslateNum(getTranslateNum() + 1);
    }

    public void markDontShowShare() {
        editor.putBoolean("key_dont_show_share", true).apply();
    }

    public void setFlashSaleTime(long time) {
        editor.putLong("key_flash_sale_time", time).apply();
    }

    public void setUpdateTokenDeviceId(boolean isUpdated) {
        editor.putBoolean("setUpdateTokenDeviceID", isUpdated).apply();
    }

    public int getNumDownloadVocab() {
        return prefs.getInt("getNumDownloadVocab", 0);
    }

    /**
     * Position 0 counts as the default, and 0 is also what an unset key reads as.
     */
    public boolean isPosLangSwitchDefault() {
        return prefs.getInt("saveCurrentPosLangSwitch", 0) == 0;
    }

    public void markEditorChoiceGuidelineShown() {
        editor.putBoolean("EditorChoiceGuidelineShown", true).apply();
    }

    /**
     * Uses the same key choice as getHighlightInfo and commits, so a read right after this call
     * sees the new value.
     */
    public void setHighlightInfo(HighlightInfo highlightInfo, boolean isVideoPackage) {
        Gson gson = new Gson();
        String json = gson.toJson(highlightInfo);
        if (isVideoPackage) {
            editor.putString("key_highlight_for_video_item", json);
        } else {
            editor.putString("key_highlight_item", json);
        }
        editor.commit();
    }

    public void setUserInvitedCode(boolean isInvited) {
        editor.putBoolean("setUserInvitedCode", isInvited).apply();
    }

    /**
     * Read twice in incrementReadedExercise, once for the guard and once for the new value.
     */
    public int getNumReadedExercise() {
        return prefs.getInt("NumReadedExercise", 0);
    }

    public boolean isClearOldShortCut() {
        return prefs.getBoolean("isClearOldShortCut", false);
    }

    public void setAutoHighlight(boolean value) {
        editor.putBoolean("key_auto_highlight", value).apply();
    }

    public void setIgnoreReminderHours(int hours) {
        editor.putInt("saveIgnoreReminderWithinHoursNum", hours).apply();
    }

    /**
     * Committed synchronously; getVerDict reads 0 until this has run.
     */
    public void setVerDict(int value) {
        editor.putInt("getVerDict", value);
        editor.commit();
    }

    public int getNumTransFloat() {
        return prefs.getInt("NumTransFloat", 0);
    }

    public boolean isClickWordInStatus() {
        return prefs.getBoolean("isClickWordInStatus", false);
    }

    public void markFinishLearnVocab() {
        editor.putBoolean("finish_learn_vocab", true).apply();
    }

    public void setLastTimeReadNews(long last_time_read_news) {
        editor.putLong("last_time_read_news", last_time_read_news).apply();
    }

    public void markShowNoticeVoice() {
        editor.putBoolean("key_is_show_notice_voice", true).apply();
    }

    public int getNumberReactiveSale() {
        return prefs.getInt("NumberReactiveSale", 0);
    }

    public boolean isCloseTipSaveWord() {
        return prefs.getBoolean("isCloseTipSaveWord", false);
    }

    public void markGuideBrowserShown() {
        editor.putBoolean("isGuideBrowserShown", true).apply();
    }

    /**
     * Committed synchronously; getFavTopics turns an absent or empty entry back into an empty
     * list.
     */
    public void setFavTopics(List<Topic> favTopics) {
        String json = new Gson().toJson(favTopics);

        editor.putString("key_fav_topic", json);
        editor.commit();
    }

    public boolean isClosedTipClickWordVocab() {
        return prefs.getBoolean("isClosedTipClickWordVocab", false);
    }

    public void markGuidelineShown() {
        editor.putBoolean("guideline_shown", true).apply();
    }

    public void setShortCuts(List<ShortCutHomeItem> shortCuts) {
        String json = new Gson().toJson(shortCuts);

        editor.putString("key_shortcut", json);
        editor.commit();
    }

    /**
     * Unlike getFavTopics, this returns null when nothing is stored, which is why
     * setManualPrimaryLanguage checks for null before looping.
     */
    public List<DictionarySource> getDictionarySources() {
        Gson gson = new Gson();
        String json = prefs.getString("key_order_dict_new", null);
        Type type = new TypeToken<ArrayList<DictionarySource>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * An enabled speaker counts as a closed tip even if markClosedTipEnableTts was never called.
     */
    public boolean isTtsTipClosed() {
        if (isShowSpeaker()) {
            return true;
        }
        return prefs.getBoolean("isClosedTipEnableTTS", false);
    }

    /**
     * Records the current App.avDictUrl together with the flag. Each part is committed on
     * its own, the link first.
     */
    public void setHasAvOffline(boolean value) {
        setAvDownloadedLink(App.avDictUrl);
        editor.putBoolean("key_has_av_offline", value);
        editor.commit();
    }

    @Override
    protected String getPrefsName() {
        return "AppPrefers";
    }

    /**
     * A non-empty manual language wins over the automatic one. With neither stored, the answer is
     * "en".
     */
    public String getPrimaryLanguage() {
        if (!TextUtils.isEmpty(getManualPrimaryLanguage())) {
            return getManualPrimaryLanguage();
        }

        return prefs.getString("primary_language", "en");
    }

    public boolean isClosedTipLongPressWord() {
        return prefs.getBoolean("ClosedTipLongPressWord", false);
    }

    /**
     * Records App.oxDictUrl before the flag, with separate commits as in setHasAvOffline.
     */
    public void setHasOxfordOffline(boolean value) {
        setOxDownloadedLink(App.oxDictUrl);
        editor.putBoolean("key_has_oxford_offline", value);
        editor.commit();
    }

    /**
     * True while the stored use count is at most the remote free number. With getFreeTransSubNum()
     * at 2, counts 0, 1 and 2 answer true and 3 answers false.
     */
    public boolean isCanTransSubVideo() {
        return prefs.getInt("canTransSubVideo", 0) <= RemoteConfigManager.getInstance().getFreeTransSubNum();
    }

    /**
     * A missing or empty entry gives null; setPurchaseConfig(null) removes the key, which also
     * leads here.
     */
    public PurchaseConfig getPurchaseConfig() {
        Gson gson = new Gson();
        String json = prefs.getString("key_purchase_config", null);
        if (TextUtils.isEmpty(json)) return null;

        Type type = new TypeToken<PurchaseConfig>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public boolean isClosedTipVideo() {
        return prefs.getBoolean("isClosedTipVideo", false);
    }

    public void markHasProLifeTime() {
        editor.putBoolean("hasProLifeTime", true).apply();
    }

    /**
     * Resets only the entries tied to an account: the Quizlet token and its expiry, the user id
     * record, the current vocabulary folder (replaced by VocabFolder.initDefault()), the device
     * token and invite flags, the enableDownloadOx flag, the game info flag and the display name.
     * Counters, tips and display settings are left as they are.
     */
    public void clearUserData() {
        clearQuizletToken();
        setUserIdResponse(null);
        setCurFolderVocab(VocabFolder.initDefault());
        setUpdateTokenDeviceId(false);
        setUserInvitedCode(false);
        setEnableDownloadOx(false);
        setUpdatedInfoGame(false);
        setCurrentDisplayName("");
    }

    /**
     * An empty string, the default and also what clearPurchaseError writes, yields null.
     */
    public PurchaseError getPurchaseError() {
        String json = prefs.getString("key_purchase_error", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<PurchaseError>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }

    public boolean isClosedWaitTipClick() {
        return prefs.getBoolean("isClosedWaitTipClick", false);
    }

    public void markHideDownloadAv() {
        editor.putBoolean("markHideDownloadAV", true).apply();
    }

    /**
     * Writes an empty string instead of removing the key; getPurchaseError treats that as no
     * error.
     */
    public void clearPurchaseError() {
        editor.putString("key_purchase_error", "");
        editor.commit();
    }

    public String getPushTokenOneSignal() {
        return prefs.getString("PushTokeOneSignal", "");
    }

    /**
     * Reading here can write. Because 20 is also the default of getDetailFontSize, an app that
     * never stored a size gets the conversion flag set on its first call.
     */
    public boolean isConvertFontSizeSet() {

        // A detail font size of 20 counts as already converted; the flag is stored for it.
        if (getDetailFontSize() == 20) {
            convertFontSize();
            return true;
        }
        return prefs.getBoolean("isConvertFontSize", false);
    }

    public void markHideDownloadOx() {
        editor.putBoolean("markHideDownloadOx", true).apply();
    }

    /**
     * setQuizletToken(null) does not touch the expiry, so the expiry is set to 0 separately.
     */
    public void clearQuizletToken() {
        setQuizletToken(null);
        setQuizletTokenExpires(0L);
    }

    public int getNumFreeReadWeb() {
        return prefs.getInt("key_num_free_read_web", 0);
    }

    public boolean isCopySuggestGameSuccess() {
        return prefs.getBoolean("isCopySuggestGameSuccess", false);
    }

    public void markHideShadowTip() {
        editor.putBoolean("isHideShadowTip", true).apply();
    }

    public void markClosedTipEnableTts() {
        editor.putBoolean("isClosedTipEnableTTS", true).apply();
    }

    /**
     * With no stored hour, the default depends on the current time in milliseconds: 20 when it is
     * odd and 21 when it is even. The default can therefore change between calls until
     * setReminderHour stores a value.
     */
    public int getReminderHour() {
        return prefs.getInt("ReminderHour",
                System.currentTimeMillis() % 2 == 1 ? 20 : 21
        );
    }

    public boolean isDictOrderGuidelineShown() {
        return prefs.getBoolean("DictOrderGuidelineShown", false);
    }

    public void markHideTipClickGame() {
        editor.putBoolean("markHideTipClickGame", true).apply();
    }

    public void markClosedTipLongPressWord() {
        editor.putBoolean("ClosedTipLongPressWord", true).apply();
    }

    /**
     * With no stored minute, the default is 30 for an odd millisecond count and 0 for an even one.
     * The hour and minute defaults read the clock separately, so an unset reminder can pair 20
     * with 0 or 21 with 30.
     */
    public int getReminderMinute() {
        return prefs.getInt("ReminderMinute",
                System.currentTimeMillis() % 2 == 1 ? 30 : 0
        );
    }

    public boolean isAskBuyPro() {
        return prefs.getBoolean("key_ask_buy_pro", false);
    }

    public void markClickWordInStatus() {
        editor.putBoolean("isClickWordInStatus", true).apply();
    }

    public void setOxDownloadedLink(String downloadedAVLink) {
        editor.putString("OXDownloadedLink", downloadedAVLink);
        editor.commit();
    }

    public void markClosedTipVideo() {
        editor.putBoolean("isClosedTipVideo", true).apply();
    }

    public int getSearchWordNum() {
        return prefs.getInt("key_search_word_num", 0);
    }

    public boolean isDontShowShare() {
        return prefs.getBoolean("key_dont_show_share", false);
    }

    /**
     * Stops hasNewWord from ever answering true, whatever setHasNewWord stores later.
     */
    public void hideNewWordMark() {
        editor.putBoolean("markNeedShowNewWord", false).apply();
    }

    /**
     * Stores under the key that getDictionarySources reads and setManualPrimaryLanguage rewrites.
     */
    public void setDictionarySources(List<DictionarySource> sources) {
        String json = new Gson().toJson(sources);

        editor.putString("key_order_dict_new", json);
        editor.commit();
    }

    public void markClosedWaitTipClick() {
        editor.putBoolean("isClosedWaitTipClick", true).apply();
    }

    public int getSpeechNum() {
        return prefs.getInt("key_speech_num", 0);
    }

    public boolean isEditorChoiceGuidelineShown() {
        return prefs.getBoolean("EditorChoiceGuidelineShown", false);
    }

    public void markNewsGuidelineShown() {
        editor.putBoolean("news_guideline_shown", true).apply();
    }

    public void setLatestProInfo(PROInfo latestProInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(latestProInfo);
        editor.putString("LastestPROInfo", json).apply();
    }

    public void markClosedTipClickWordVocab() {
        editor.putBoolean("isClosedTipClickWordVocab", true).apply();
    }

    public float getSpeedAudio() {
        return prefs.getFloat("key_speed_audio", 1f);
    }

    public boolean isEnableFloatDict() {
        return prefs.getBoolean("isEnableFloatDict", true);
    }

    public void markSelectedTopic() {
        editor.putBoolean("key_selected_topic", true).apply();
    }

    /**
     * A null config removes the key rather than storing JSON for null, so getPurchaseConfig then
     * returns null.
     */
    public void setPurchaseConfig(PurchaseConfig purchaseConfig) {
        if(purchaseConfig == null) {
            editor.remove("key_purchase_config");
        }else{
            Gson gson = new Gson();
            String json = gson.toJson(purchaseConfig);
            editor.putString("key_purchase_config", json);
        }
        editor.commit();
    }

    public boolean isEnableDownloadOx() {
        return prefs.getBoolean("enableDownloadOx", false);
    }

    public int getTransParaWebNum() {
        return prefs.getInt("key_trans_para_web_num", 0);
    }

    public boolean isEnableGameAudio() {
        return prefs.getBoolean("enableGameAudio", true);
    }

    public void markShowedDialogRate() {
        editor.putBoolean("isShowedDialogRate", true).apply();
    }

    public void setPurchaseError(PurchaseError purchaseError) {
        Gson gson = new Gson();
        String json = gson.toJson(purchaseError);
        editor.putString("key_purchase_error", json);
        editor.commit();
    }

    public boolean isEnableSpeakerWhenLearn() {
        return prefs.getBoolean("enableSpeakerWhenLearn", true);
    }

    public int getTranslateNum() {
        return prefs.getInt("translate_num", 0);
    }

    public boolean isAutoHighlight() {
        return prefs.getBoolean("key_auto_highlight", false);
    }

    public void markTooltipDownload() {
        editor.putBoolean("tooltip_download", true).apply();
    }

    public void setPushTokenOneSignal(String pushTokenOneSignal) {
        editor.putString("PushTokeOneSignal", pushTokenOneSignal);
        editor.commit();
    }

    /**
     * Any exception while reading or parsing, such as malformed JSON, yields null, the same as a
     * missing or empty entry.
     */
    public UserIdResponse.UserIdData getUserIdResponse() {
        try{
            Gson gson = new Gson();
            String json = prefs.getString("userid_response", null);
            if(TextUtils.isEmpty(json)) {
                return null;
            }

            Type type = new TypeToken<UserIdResponse.UserIdData>() {
            }.getType();
            return gson.fromJson(json, type);
        }catch (Exception exception) {
            return null;
        }
    }

    public boolean isEnableReminder() {
        return prefs.getBoolean("isEnableReminder", true);
    }

    public void markTooltipListHighlight() {
        editor.putBoolean("tooltip_list_highlight", true).apply();
    }

    public int getNumAdsNotice() {
        return prefs.getInt("NumAdsNotice", 0);
    }

    /**
     * Returns null only when the key is absent; any stored string goes to Gson.
     */
    public UserSetting getUserSetting() {
        String json;
        Gson gson = new Gson();
        json = prefs.getString("key_user_setting", null);
        if (json == null) {
            return null;
        } else {
            Type type = new TypeToken<UserSetting>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }

    public boolean isEnableShortDict() {
        return prefs.getBoolean("isEnableShortDict", true);
    }

    public void markUpdateUserSetting() {
        editor.putBoolean("key_update_user_setting", true);
        editor.commit();
    }

    /**
     * For a token, the expiry is the current time plus getExpires_in() seconds converted to
     * milliseconds. For example, 3600 gives now + 3,600,000. The expiry is committed before the
     * token JSON is put and committed. A null token stores an empty string rather than removing
     * the key, and leaves the expiry unchanged.
     */
    public void setQuizletToken(QuizletToken quizletAccessToken) {
        if(quizletAccessToken == null) {
            editor.putString("key_quizlet_accesstoken", "");
        }else {
            Gson gson = new Gson();
            setQuizletTokenExpires(System.currentTimeMillis() + quizletAccessToken.getExpires_in() * 1000L);
            String json = gson.toJson(quizletAccessToken);
            editor.putString("key_quizlet_accesstoken", json);
        }

        editor.commit();
    }

    public int getAudioPartNum() {
        return prefs.getInt("key_audio_part_num", 0);
    }

    public int getVerDict() {
        return prefs.getInt("getVerDict", 0);
    }

    public boolean isShowSpeaker() {
        return prefs.getBoolean("isShowSpeaker", false);
    }

    public void setUpdatedInfoGame(boolean value) {
        editor.putBoolean("markUpdatedInfoGame", value).apply();
    }

    public int getCountToFeedback() {
        return prefs.getInt("count_to_feedback", 0);
    }

    /**
     * Defaults to 0.8, unlike getSpeedAudio, which defaults to 1.
     */
    public float getVoiceSpeed() {
        return prefs.getFloat("saveVoiceSpeed", 0.8f);
    }

    public boolean isFinishLearnVocab() {
        return prefs.getBoolean("finish_learn_vocab", false);
    }

    public int getCountForRating() {
        return prefs.getInt("CountForRating", 0);
    }

    public int getWordSavedNum() {
        return prefs.getInt("word_saved_num", 0);
    }

    public boolean isFlipAll() {
        return prefs.getBoolean("isFlipAll", false);
    }

    public void markPushNotificationReg() {
        editor.putBoolean("key_push_notification_reg", true);
        editor.commit();
    }

    public void setSpeedAudio(float value) {
        editor.putFloat("key_speed_audio", value).apply();
    }

    public int getCountToShareFb() {
        return prefs.getInt("count_to_share_fb", 0);
    }

    public int getWordSavedNumForRate() {
        return prefs.getInt("WordSavedNumForRate", 0);
    }

    public boolean isGuideBrowserShown() {
        return prefs.getBoolean("isGuideBrowserShown", false);
    }

    public void resetAudioPartNum() {
        setAudioPartNum(0);
    }

    public int getCountToFreeTypingVideo() {
        return prefs.getInt("key_count_to_free_typing_video", 0);
    }

    /**
     * Set by setHasAvOffline together with the link it records.
     */
    public boolean hasAvOffline() {
        return prefs.getBoolean("key_has_av_offline", false);
    }

    public boolean isGuidelineShown() {
        return prefs.getBoolean("guideline_shown", false);
    }

    public void resetCountToFeedback() {
        setCountToFeedback(0);
    }

    public int getCountToFreeVideo() {
        return prefs.getInt("key_count_to_free_video", 0);
    }

    /**
     * Both flags must allow it: the new-word mark must still be enabled, and the hasNewWord key
     * must be true.
     */
    public boolean hasNewWord() {
        if(isMarkNeedShowNewWord()) {
            return prefs.getBoolean("hasNewWord", false);
        } else {
            return false;
        }
    }

    public boolean isHideDownloadAv() {
        return prefs.getBoolean("markHideDownloadAV", false);
    }

    /**
     * Clears the rating counter, the saved-word count for rating and the finished-vocabulary flag,
     * so the rating flow starts again from zero.
     */
    public void resetLearnState() {
        setCountForRating(0);
        setWordSavedNumForRate(0);
        resetFinishLearnVocab();
    }

    public void setListUnCheckYoutube(String listUnCheckYoutube) {
        editor.putString("key_list_un_check_youtube", listUnCheckYoutube);
        editor.commit();
    }

    public String getCredentialYoutube() {
        return prefs.getString("key_credential_youtube", "");
    }

    /**
     * Set by setHasOxfordOffline together with the link it records.
     */
    public boolean hasOxfordOffline() {
        return prefs.getBoolean("key_has_oxford_offline", false);
    }

    public boolean isHideDownloadOx() {
        return prefs.getBoolean("markHideDownloadOx", false);
    }

    public void resetDownloadPodcastNum() {
        setDownloadPodcastNum(0);
    }

    /**
     * A null record removes the key, so getUserIdResponse then returns null.
     */
    public void setUserIdResponse(UserIdResponse.UserIdData userIdResponse) {
        if(userIdResponse == null) {
            editor.remove("userid_response");
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(userIdResponse);
            editor.putString("userid_response", json);
        }
        editor.commit();
    }

    /**
     * Returns null when nothing is stored, because Gson gives null for a null string;
     * clearUserData stores the default folder instead.
     */
    public VocabFolder getCurFolderVocab() {
        String json = prefs.getString("key_cur_folder_vocab", null);
        Type type = new TypeToken<VocabFolder>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    public boolean hasProLifeTime() {
        return prefs.getBoolean("hasProLifeTime", false);
    }

    public boolean isHideShadowTip() {
        return prefs.getBoolean("isHideShadowTip", false);
    }

    /**
     * Writes -1, the same value getFlashSaleTime returns when nothing was ever set.
     */
    public void resetFlashSaleTime() {
        setFlashSaleTime(-1L);
    }

    public void setUserSetting(UserSetting userSetting) {
        Gson gson = new Gson();
        String json = gson.toJson(userSetting);
        editor.putString("key_user_setting", json);
        editor.commit();
    }

    public String getCurrentDisplayName() {
        return prefs.getString("CurrentDisplayName", "");
    }

    /**
     * Stops at 3: once the count is 3, further calls write nothing.
     */
    public void increaseNumAdsNotice() {
        if (getNumAdsNotice() >= 3) return;

        setNumAdsNotice(getNumAdsNotice() + 1);
    }

    public boolean isHideTipClickGame() {
        return prefs.getBoolean("markHideTipClickGame", false);
    }

    public void resetListenSpeakNum() {
        setListenSpeakNum(0);
    }

    public void setVoaAudioWebsite(NewsPaper newsPaper) {
        Gson gson = new Gson();
        String json = gson.toJson(newsPaper);
        editor.putString("key_voa_audio_website", json);
        editor.commit();
    }

    public String getSaveCurrentExerciseMode() {
        return prefs.getString("saveCurrentExerciseMode", "");
    }

    /**
     * Unbounded; resetDownloadPodcastNum puts it back to 0.
     */
    public void incrementDownloadPodcastNum() {
        setDownloadPodcastNum(getDownloadPodcastNum() + 1);
    }

    public boolean isInputInvitedCode() {
        return prefs.getBoolean("InputInvitedCode", false);
    }

    public void resetFinishLearnVocab() {
        editor.putBoolean("finish_learn_vocab", false).apply();
    }

    public void setVoiceSpeed(float speed) {
        editor.putFloat("saveVoiceSpeed", speed).apply();
    }

    public String getDeepLink() {
        return prefs.getString("DeepLink", "");
    }

    /**
     * Same cap rule as incrementReadedExercise, checked against getFreeAddFavWebNum().
     */
    public void incrementNumFreeFavWeb() {
        if (getNumFreeFavWeb() > RemoteConfigManager.getInstance().getFreeAddFavWebNum())
            return;
        setNumFreeFavWeb(getNumFreeFavWeb() + 1);
    }

    /**
     * Defaults to true; no method in this class writes this key.
     */
    public boolean isJustInstall() {
        return prefs.getBoolean("key_is_just_install", true);
    }

    public void resetSearchWordNum() {
        setSearchWordNum(0);
    }

    public void setWordSavedNum(int wordSavedNum) {
        editor.putInt("word_saved_num", wordSavedNum).apply();
    }

    /**
     * The default of 20 is also the value that isConvertFontSizeSet treats as already converted.
     */
    public int getDetailFontSize() {
        return prefs.getInt("detail_font_size", 20);
    }

    public void incrementListenSpeakNum() {
        setListenSpeakNum(getListenSpeakNum() + 1);
    }

    public boolean isNewsGuidelineShown() {
        return prefs.getBoolean("news_guideline_shown", false);
    }

    public void resetSpeechNum() {
        setSpeechNum(0);
    }

    public boolean isPeriodEnded() {
        return prefs.getBoolean("period_ended", false);
    }

    /**
     * Sets the flag to true only; no method in this class sets it back to false.
     */
    public void endPeriod() {
        editor.putBoolean("period_ended", true).apply();
    }
}
