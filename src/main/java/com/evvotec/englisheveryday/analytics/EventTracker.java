/*
 * Sends named analytics events, most with a Bundle of string parameters, to Firebase Analytics and
 * usually also to Facebook App Events, and posts a OneSignal push to tester devices. Other helpers
 * build intents that prefer an installed Facebook, Messenger or store app and fall back to a web
 * URL or Custom Tab. The rest resolve dictionary paths and free storage, style an Activity's
 * status bar, and clean or check strings and URLs. No fields are kept. Methods without a Context
 * parameter fetch one from FacebookSdk or App on each call, so logging relies on the Facebook SDK
 * being initialized first.
 */
package com.evvotec.englisheveryday.analytics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.app4english.learnenglishwithnews.R;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;
import com.evvotec.englisheveryday.features.game.rule.RuleBannedWord;
import com.evvotec.englisheveryday.features.game.rule.RuleEndingWith;
import com.evvotec.englisheveryday.features.game.rule.RuleFastest;
import com.evvotec.englisheveryday.features.game.rule.RuleFirstPointWin;
import com.evvotec.englisheveryday.features.game.rule.RuleLessTimeOut;
import com.evvotec.englisheveryday.features.game.rule.RuleMaxLength;
import com.evvotec.englisheveryday.features.game.rule.RuleMinLength;
import com.evvotec.englisheveryday.features.game.rule.RuleStartChar;
import com.evvotec.englisheveryday.features.game.rule.RuleWithOutEnding;
import com.evvotec.englisheveryday.utils.common.SdkInfo;
import com.evvotec.englisheveryday.utils.common.Logs;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import es.dmoral.toasty.Toasty;

public class EventTracker {

    /**
     * logVideoPlayMode turns each constant into a fixed label: WATCH becomes sub_only, FILL
     * becomes choose_word and TYPE becomes typing_word.
     */
    public enum VideoPlayMode {
        WATCH, FILL, TYPE
    }

    /**
     * Selects the event-name suffix in logAward, logViewPro, logCancelAward and logShowAward.
     * TRANS_PARA_WEB has no case in any of them, so passing it logs nothing.
     */
    public enum AwardType {
        HIGHLIGHT, CHOOSE_WORD_IN_VIDEOS, PARAGRAPH_TRANSLATION,
        TYPE_WORD_IN_VIDEOS, PODCAST_SPEAKER_SECTION, DOWNLOAD_PODCAST,
        TEXT_TO_SPEECH, LISTEN_AND_SPEAK, SEARCH_WORD, TRANS_PARA_WEB, SEARCH_PHASE
    }

    /**
     * Sends a parameterless event under the same name to both backends. Firebase gets a null
     * Bundle, and App Events gets its one-argument overload.
     */
    public static void logEvent(String eventName) {
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
        AppEventsLogger.newLogger(context).logEvent(eventName);
    }

    /**
     * Builds the OneSignal REST body by hand and posts it. The recipient list is whatever the
     * remote config returns for tester player ids, inserted verbatim between quotes.
     */
    public static void sendOneSignalNotification(String nameContent) {
        // escape the text so it cannot break the JSON body
        String quotedContent = JSONObject.quote(nameContent);
        // %1$s receives the player ids and %2$s the content. JSONObject.quote wraps its result in
        // double quotes, and substring drops those outer quotes so the escaped text fits inside
        // the quotes already in the template. For example, He said "hi" becomes He said \"hi\".
        String model = String.format("{\n  \"include_player_ids\": [\n    \"%1$s\"\n  ],\n  \"contents\": {\n    \"en\": \"%2$s runs of bandwidth. \ud83d\udd25\ud83d\udd25\ud83d\udd25\"\n  }\n}",
                RemoteConfigManager.getInstance().getOneSignalTesterPlayerIds(),
                quotedContent.substring(1, quotedContent.length() - 1));
        // The outcome is only written to the log; nothing is retried and the caller is not told.
        OneSignal.postNotification(model, new OneSignal.PostNotificationResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                Logs.log("postNotification", "onSuccess " + response.toString());
            }

            @Override
            public void onFailure(JSONObject response) {
                Logs.log("postNotification", "onFailure " + response.toString());
            }
        });
    }

    public static void openFacebookGroup(Context context, String groupId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/" + groupId));
        boolean isOk = false;
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < list.size() && !isOk; i++) {
            ResolveInfo info = list.get(i);
            String packageName = info.activityInfo.packageName;
            // The package name is compared by prefix after lower-casing, so a package name that
            // only extends the Facebook one also matches. Setting the package pins the intent to
            // that app, which skips the chooser.
            if (packageName.toLowerCase().startsWith("com.facebook.katana")) {
                isOk = true;
                intent.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        if (!isOk) {
            String uri = "https://www.facebook.com/groups/" + groupId;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        // An ActivityNotFoundException is not caught here; if even the web URL has no handler, it
        // reaches the caller.
        context.startActivity(intent);
    }

    public static void openFacebookPage(Context context, String pageId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
        boolean isOk = false;
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < list.size() && !isOk; i++) {
            ResolveInfo info = list.get(i);
            String packageName = info.activityInfo.packageName;
            if (packageName.toLowerCase().startsWith("com.facebook.katana")) {
                isOk = true;
                intent.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        if (!isOk) {
            String uri = "https://www.facebook.com/" + pageId;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        context.startActivity(intent);
    }

    /**
     * Uses the same app-first pattern, but matches the Messenger package prefix and falls back to
     * the user's facebook.com profile URL in a browser.
     */
    public static void openMessenger(Context context, String userId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb-messenger://user/" + userId));
        boolean isOk = false;
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < list.size() && !isOk; i++) {
            ResolveInfo info = list.get(i);
            String packageName = info.activityInfo.packageName;
            if (packageName.toLowerCase().startsWith("com.facebook.orca")) {
                isOk = true;
                intent.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        if (!isOk) {
            String uri = "https://www.facebook.com/" + userId;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        context.startActivity(intent);
    }

    /**
     * Sends the topic name as the name parameter of open_topic to both backends.
     */
    public static void logOpenTopic(String topicName) {
        Bundle bundle = new Bundle();
        bundle.putString("name", topicName);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("open_topic", bundle);
        AppEventsLogger.newLogger(context).logEvent("open_topic", bundle);
    }

    /**
     * Reports a failed dictionary open to Firebase only, together with the device and OS level, to
     * help diagnose where the database file went missing.
     */
    public static void logOpenDatabaseError(String exceptionMessage, int dictionaryType, String path, String url) {
        Bundle bundle = new Bundle();
        String pathExist;
        // path_exist has three states: "true" or "false" from a file-system check, and "null" when
        // no path was given at all.
        if (path != null) {
            pathExist = new File(path).exists() ? "true" : "false";
        } else {
            pathExist = "null";
        }
        bundle.putString("path_exist", pathExist);
        bundle.putString("path", path);
        bundle.putString("error_msg", exceptionMessage);
        bundle.putString("dict_type", String.valueOf(dictionaryType));
        bundle.putString("link_downloaded", url);

        bundle.putString("device_info", Build.MANUFACTURER + "-" + Build.MODEL);
        bundle.putString("os_version", String.valueOf(Build.VERSION.SDK_INT));
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("OpenDatabaseError", bundle);
    }

    /**
     * Firebase only. The given CPU description is stored as os_arch, next to the
     * manufacturer-model pair and the numeric SDK level.
     */
    public static void logCpuInfo(String cpuInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("os_arch", cpuInfo);

        bundle.putString("device_info", Build.MANUFACTURER + "-" + Build.MODEL);
        bundle.putString("os_version", String.valueOf(Build.VERSION.SDK_INT));
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("cpu", bundle);
    }

    /**
     * Both backends receive the same Bundle with the given name; logGameOfflineWin below does the
     * same for wins.
     */
    public static void logGameOfflineLose(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("game_offline_lose", bundle);
        AppEventsLogger.newLogger(context).logEvent("game_offline_lose", bundle);
    }

    public static void logGameOfflineWin(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("name", id);
        Context applicationContext = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(applicationContext).logEvent("game_offline_win", bundle);
        AppEventsLogger.newLogger(applicationContext).logEvent("game_offline_win", bundle);
    }

    /**
     * Maps the rule's runtime class to a short label, so the analytics value does not depend on
     * class names.
     */
    public static void logGameOfflineRule(IBaseRuleGame rule) {
        String ruleName;
        if (rule instanceof RuleBannedWord) {
            ruleName = "banned";
        } else if (rule instanceof RuleEndingWith) {
            ruleName = "end_with";
        } else if (rule instanceof RuleFastest) {
            ruleName = "limit_turn";
        } else if (rule instanceof RuleFirstPointWin) {
            ruleName = "reach";
        } else if (rule instanceof RuleLessTimeOut) {
            ruleName = "less_time";
        } else if (rule instanceof RuleMaxLength) {
            ruleName = "max_length";
        } else if (rule instanceof RuleMinLength) {
            ruleName = "min_length";
        } else if (rule instanceof RuleStartChar) {
            ruleName = "start_with";
        } else if (rule instanceof RuleWithOutEnding) {
            ruleName = "end_without";
        } else {
            // Any other rule type, and a null rule (instanceof is false for null), is still
            // logged, with an empty name.
            ruleName = "";
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", ruleName);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("game_offline_rule", bundle);
        AppEventsLogger.newLogger(context).logEvent("game_offline_rule", bundle);
    }

    public static void logGameFriendPlayUntilResult() {
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("game_friend_play_until_result", null);
        AppEventsLogger.newLogger(context).logEvent("game_friend_play_until_result");
    }

    public static void logGameFriendSearch() {
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("game_friend_search", null);
        AppEventsLogger.newLogger(context).logEvent("game_friend_search");
    }

    /**
     * A null mode throws NullPointerException at the switch, before anything is logged. The level
     * string is passed through unchanged.
     */
    public static void logVideoPlayMode(VideoPlayMode videoPlayMode, String level) {
        String play_mode;
        switch (videoPlayMode) {
            case WATCH: {
                play_mode = "sub_only";
                break;
            }
            case FILL: {
                play_mode = "choose_word";
                break;
            }
            case TYPE: {
                play_mode = "typing_word";
                break;
            }
            // Reached only by a constant without a case; each of the three current constants has
            // one.
            default: {
                play_mode = "others";
                break;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("mode", play_mode);
        bundle.putString("level", level);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("video_play_mode", bundle);
        AppEventsLogger.newLogger(context).logEvent("video_play_mode", bundle);
    }

    /**
     * The tab name goes under the parameter key "key", not "name" as in most other events.
     */
    public static void logTabOpened(String tabName) {
        Bundle bundle = new Bundle();
        bundle.putString("key", tabName);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("tab_opened", bundle);
        AppEventsLogger.newLogger(context).logEvent("tab_opened", bundle);
    }

    public static void logOfflineCharacter(String ruleName) {
        Bundle bundle = new Bundle();
        bundle.putString("name", ruleName);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("game_offline_character", bundle);
        AppEventsLogger.newLogger(context).logEvent("game_offline_character", bundle);
    }

    public static void logSuggestWordClicked(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("suggest_word_clicked", bundle);
        AppEventsLogger.newLogger(context).logEvent("suggest_word_clicked", bundle);
    }

    public static void logSocialNetworkFollow(String networkName) {
        Bundle bundle = new Bundle();
        bundle.putString("name", networkName);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("social_network_follow", bundle);
        AppEventsLogger.newLogger(context).logEvent("social_network_follow", bundle);
    }

    public static void logSocialNetworkOpen(String networkName) {
        Bundle bundle = new Bundle();
        bundle.putString("name", networkName);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("social_network_open", bundle);
        AppEventsLogger.newLogger(context).logEvent("social_network_open", bundle);
    }

    public static void logShortcut(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("name", url);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("shortcut", bundle);
        AppEventsLogger.newLogger(context).logEvent("shortcut", bundle);
    }

    public static void logBookCategory(String category) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("book_category", bundle);
        AppEventsLogger.newLogger(context).logEvent("book_category", bundle);
    }

    public static void logNewsWebsite(String postId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", postId);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("news_website", bundle);
        AppEventsLogger.newLogger(context).logEvent("news_website", bundle);
    }

    /**
     * The boolean picks the content kind, so true logs "channel" and false logs "category", with
     * the id as unique_name.
     */
    public static void logVideoFavContent(boolean isChannel, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("content", isChannel ? "channel" : "category");
        bundle.putString("unique_name", id);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("video_fav_content", bundle);
        AppEventsLogger.newLogger(context).logEvent("video_fav_content", bundle);
    }

    public static void logBookSearchWord(String word) {
        Bundle bundle = new Bundle();
        bundle.putString("word", word);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("book_search_word", bundle);
        AppEventsLogger.newLogger(context).logEvent("book_search_word", bundle);
    }

    public static void logTeacherOpened(String teacherName) {
        Bundle bundle = new Bundle();
        bundle.putString("name", teacherName);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("teacher_openned", bundle);
        AppEventsLogger.newLogger(context).logEvent("teacher_openned", bundle);
    }

    public static void logWebFavWebInWebview(String webName) {
        Bundle bundle = new Bundle();
        bundle.putString("name", webName);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("web_fav_web_in_webview", bundle);
        AppEventsLogger.newLogger(context).logEvent("web_fav_web_in_webview", bundle);
    }

    public static void logWebSearchWord(String word) {
        Bundle bundle = new Bundle();
        bundle.putString("word", word);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("web_search_word", bundle);
        AppEventsLogger.newLogger(context).logEvent("web_search_word", bundle);
    }

    /**
     * Chooses an award_ prefixed event name for the award type and sends it without parameters to
     * both backends. A null type throws NullPointerException at the switch.
     */
    public static void logAward(AwardType awardType) {
        String eventName = "";
        switch (awardType) {
            case HIGHLIGHT: {
                eventName = "award_highlight";
                break;
            }
            case CHOOSE_WORD_IN_VIDEOS: {
                eventName = "award_choose_word_in_videos";
                break;
            }
            case PARAGRAPH_TRANSLATION: {
                eventName = "award_paragraph_translation";
                break;
            }
            case TYPE_WORD_IN_VIDEOS: {
                eventName = "award_type_word_in_videos";
                break;
            }
            case TEXT_TO_SPEECH: {
                eventName = "award_text_to_speech";
                break;
            }
            case PODCAST_SPEAKER_SECTION: {
                eventName = "award_podcast_speaker_section";
                break;
            }
            case DOWNLOAD_PODCAST: {
                eventName = "award_download_podcast";
                break;
            }
            case LISTEN_AND_SPEAK: {
                eventName = "award_listen_and_speak";
                break;
            }
            case SEARCH_WORD: {
                eventName = "award_search_word";
                break;
            }
            case SEARCH_PHASE: {
                eventName = "award_search_phase";
                break;
            }
            default:
                break;
        }
        // An empty name means the type had no case, such as TRANS_PARA_WEB; the event is then
        // skipped instead of being sent with a blank name.
        if (!TextUtils.isEmpty(eventName)) {
            Context context = FacebookSdk.getApplicationContext();
            FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
            AppEventsLogger.newLogger(context).logEvent(eventName);
        }
    }

    /**
     * The given status string is sent under the key "expired".
     */
    public static void logAccountPro(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("expired", status);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("account_pro", bundle);
        AppEventsLogger.newLogger(context).logEvent("account_pro", bundle);
    }

    /**
     * Same mapping and empty-name guard as logAward, with the view_pro_ prefix.
     */
    public static void logViewPro(AwardType awardType) {
        String eventName = "";
        switch (awardType) {
            case HIGHLIGHT: {
                eventName = "view_pro_highlight";
                break;
            }
            case CHOOSE_WORD_IN_VIDEOS: {
                eventName = "view_pro_choose_word_in_videos";
                break;
            }
            case PARAGRAPH_TRANSLATION: {
                eventName = "view_pro_paragraph_translation";
                break;
            }
            case TYPE_WORD_IN_VIDEOS: {
                eventName = "view_pro_type_word_in_videos";
                break;
            }
            case TEXT_TO_SPEECH: {
                eventName = "view_pro_text_to_speech";
                break;
            }
            case PODCAST_SPEAKER_SECTION: {
                eventName = "view_pro_podcast_speaker_section";
                break;
            }
            case DOWNLOAD_PODCAST: {
                eventName = "view_pro_download_podcast";
                break;
            }
            case LISTEN_AND_SPEAK: {
                eventName = "view_pro_listen_and_speak";
                break;
            }
            case SEARCH_WORD: {
                eventName = "view_pro_search_word";
                break;
            }
            case SEARCH_PHASE: {
                eventName = "view_pro_search_phase";
                break;
            }
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            Context context = FacebookSdk.getApplicationContext();
            FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
            AppEventsLogger.newLogger(context).logEvent(eventName);
        }
    }

    /**
     * Same mapping and empty-name guard as logAward, with the cancel_award_ prefix.
     */
    public static void logCancelAward(AwardType awardType) {
        String eventName = "";
        switch (awardType) {
            case HIGHLIGHT: {
                eventName = "cancel_award_highlight";
                break;
            }
            case CHOOSE_WORD_IN_VIDEOS: {
                eventName = "cancel_award_choose_word_in_videos";
                break;
            }
            case PARAGRAPH_TRANSLATION: {
                eventName = "cancel_award_paragraph_translation";
                break;
            }
            case TYPE_WORD_IN_VIDEOS: {
                eventName = "cancel_award_type_word_in_videos";
                break;
            }
            case TEXT_TO_SPEECH: {
                eventName = "cancel_award_text_to_speech";
                break;
            }
            case PODCAST_SPEAKER_SECTION: {
                eventName = "cancel_award_podcast_speaker_section";
                break;
            }
            case DOWNLOAD_PODCAST: {
                eventName = "cancel_award_download_podcast";
                break;
            }
            case LISTEN_AND_SPEAK: {
                eventName = "cancel_award_listen_and_speak";
                break;
            }
            case SEARCH_WORD: {
                eventName = "cancel_award_search_word";
                break;
            }
            case SEARCH_PHASE: {
                eventName = "cancel_award_search_phase";
                break;
            }
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            Context context = FacebookSdk.getApplicationContext();
            FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
            AppEventsLogger.newLogger(context).logEvent(eventName);
        }
    }

    /**
     * Same mapping and empty-name guard as logAward, with the show_award_ prefix.
     */
    public static void logShowAward(AwardType awardType) {
        String eventName = "";
        switch (awardType) {
            case HIGHLIGHT: {
                eventName = "show_award_highlight";
                break;
            }
            case CHOOSE_WORD_IN_VIDEOS: {
                eventName = "show_award_choose_word_in_videos";
                break;
            }
            case PARAGRAPH_TRANSLATION: {
                eventName = "show_award_paragraph_translation";
                break;
            }
            case TYPE_WORD_IN_VIDEOS: {
                eventName = "show_award_type_word_in_videos";
                break;
            }
            case TEXT_TO_SPEECH: {
                eventName = "show_award_text_to_speech";
                break;
            }
            case PODCAST_SPEAKER_SECTION: {
                eventName = "show_award_podcast_speaker_section";
                break;
            }
            case DOWNLOAD_PODCAST: {
                eventName = "show_award_download_podcast";
                break;
            }
            case LISTEN_AND_SPEAK: {
                eventName = "show_award_listen_and_speak";
                break;
            }
            case SEARCH_WORD: {
                eventName = "show_award_search_word";
                break;
            }
            case SEARCH_PHASE: {
                eventName = "show_award_search_phase";
                break;
            }
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            Context context = FacebookSdk.getApplicationContext();
            FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
            AppEventsLogger.newLogger(context).logEvent(eventName);
        }
    }

    /**
     * Unlike the others, Firebase gets its context from App.getInstance() while App Events still
     * uses the FacebookSdk context.
     */
    public static void logDownload(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        FirebaseAnalytics.getInstance(App.getInstance()).logEvent("download", bundle);
        AppEventsLogger.newLogger(FacebookSdk.getApplicationContext()).logEvent("download", bundle);
    }

    public static void logVocabPackDownloaded(String coursesName) {
        Bundle bundle = new Bundle();
        bundle.putString("name", coursesName);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("vocab_pack_downloaded", bundle);
        AppEventsLogger.newLogger(context).logEvent("vocab_pack_downloaded", bundle);
    }

    public static void logTopicFollowed(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("topic_followed", bundle);
        AppEventsLogger.newLogger(context).logEvent("topic_followed", bundle);
    }

    /**
     * The value goes under the key "id" for both exercise events here and in logExerciseMode.
     */
    public static void logExerciseLevel(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", userId);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("exercise_level", bundle);
        AppEventsLogger.newLogger(context).logEvent("exercise_level", bundle);
    }

    public static void logExerciseMode(String keyName) {
        Bundle bundle = new Bundle();
        bundle.putString("id", keyName);
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("exercise_mode", bundle);
        AppEventsLogger.newLogger(context).logEvent("exercise_mode", bundle);
    }

    /**
     * Sends the error text plus device and OS level to both backends, unlike the other diagnostic
     * events, which go to Firebase only.
     */
    public static void logYoutubeError(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("error", message);

        bundle.putString("device_info", Build.MANUFACTURER + "-" + Build.MODEL);
        bundle.putString("os_version", String.valueOf(Build.VERSION.SDK_INT));
        Context context = FacebookSdk.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent("youtube_error", bundle);
        AppEventsLogger.newLogger(context).logEvent("youtube_error", bundle);
    }

    /**
     * Inserts a new instance of tClass after every {@code size} items, and one more at the end
     * when the last block is at least half full.
     */
    public static <T> void fillList(List<T> listPost, Class<? extends T> tClass, int size) throws Exception {
        // Null or empty lists are left unchanged. tClass needs an accessible no-argument
        // constructor, and reflection failures propagate through the declared Exception. size must
        // be at least 1 because it is the loop step.
        if (listPost != null && listPost.size() != 0) {
            // A list of at most size items gets one instance appended; for example, 3 items with
            // size 3 become 4.
            if (listPost.size() <= size) {
                listPost.add(tClass.newInstance());
            } else {
                // Each insert shifts later items right, so stepping i by size after inserting puts
                // the next marker size positions later and leaves size - 1 original items between
                // markers. With 7 items and size 3, markers go in at index 3 and then 6, giving 9
                // entries, and remainIndex ends at 6.
                int i = size, remainIndex;
                remainIndex = i;
                while (i < listPost.size()) {
                    listPost.add(i, tClass.newInstance());
                    remainIndex = i;
                    i += size;
                }
                // Appends a final marker when the tail after the last one is long enough. In the
                // example, 6 < 9 - 1 holds, so one is added for 10 entries. The division is
                // integer division, so size 3 halves to 1.
                if (remainIndex < listPost.size() - size / 2)
                    listPost.add(tClass.newInstance());
            }
        }
    }

    // Opens the link inside the Facebook app when it is installed.
    private static Intent buildFacebookIntent(PackageManager pm, String url) {
        // Only builds the intent and starts nothing. getPackageInfo throws NameNotFoundException
        // when the package is absent, which selects the plain URL. Otherwise the URL is appended
        // unencoded to the facewebmodal link.
        Uri uri;
        try {
            pm.getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException e) {
            uri = Uri.parse(url);
        }

        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * getExternalFilesDir can return null when shared storage is unavailable, and that case counts
     * as no external directory.
     */
    private static boolean hasExternalFilesDir() {
        File externalFilesDir = App.getInstance().getExternalFilesDir(null);
        if (externalFilesDir != null) {
            return externalFilesDir.exists();
        }
        return false;
    }

    /**
     * Both dictionary files live in the directory chosen by getFilesDirPath, so the path changes
     * if that choice changes between calls.
     */
    public static String getDictionaryPath(boolean isOxford) {
        return isOxford
                ? getFilesDirPath() + "/" + "oxforddict.db"
                : getFilesDirPath() + "/" + "avdict.db";
    }

    public static String getEncryptedDbPath() {
        return getFilesDirPath() + "/word_entry_encrypted.db";
    }

    /**
     * The offline flag is cleared in preferences first, even when the file is missing or deletion
     * fails. The return value is true only when the file existed and was deleted.
     */
    public static boolean deleteDictionary(boolean isOxford) {
        if (isOxford) {
            AppPreferences.getInstance().setHasOxfordOffline(false);
        } else {
            AppPreferences.getInstance().setHasAvOffline(false);
        }
        File file = new File(getDictionaryPath(isOxford));
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Maps the listed dash and hyphen characters to the ASCII hyphen-minus; all other characters
     * pass through unchanged.
     */
    private static String normalizeDashes(String input) {
        return input.replace("\u2010", "-") // hyphen
                .replace("\u2011", "-") // non-breaking hyphen
                .replace("\u2012", "-") // figure dash
                .replace("\uff0d", "-") // fullwidth hyphen-minus
                .replace("\ufe63", "-") // small hyphen-minus
                .replace("\ufe58", "-") // small em dash
                .replace("\u2010", "-") // hyphen
                .replace("\u2015", "-") // horizontal bar
                .replace("\u2013", "-"); // en dash
    }

    /**
     * If either argument is null, the result is true. Otherwise the texts are compared after dash
     * normalization, trimming and case folding, so "Well–known " with an en dash equals
     * "well-known".
     */
    public static boolean isSameTextIgnoreDashes(String text1, String text2) {
        if (text1 == null || text2 == null) return true;
        text1 = normalizeDashes(text1);
        text2 = normalizeDashes(text2);
        return text1.trim().equalsIgnoreCase(text2.trim());
    }

    /**
     * Empty input and input with a leading or trailing dot are rejected first.
     */
    public static boolean isValidWebUrlOrDomain(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith(".") || url.endsWith("."))
            return false;
        // split takes a regex, so the dot is escaped. A string with exactly one inner dot and no
        // spaces, such as example.com, passes without further checks.
        String[] res = url.split("\\.");
        if (!url.contains(" ") && res.length == 2)
            return true;
        try {
            new URL(url);
            return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Shares the store link for a fixed package, pinned to the Facebook app when it handles text
     * sharing. Otherwise it opens the Facebook sharer page with the link as the u parameter.
     */
    public static void shareAppLink(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String packageName = "com.app4english.learnenglishwithnews";
        String shareBody = "https://play.google.com/store/apps/details?id=" + packageName;
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        boolean isOk = false;
        PackageManager packageManager = context.getPackageManager();
        // The query uses the ACTION_SEND intent with its text/plain type, so only activities that
        // accept plain-text shares are listed.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < list.size() && !isOk; i++) {
            ResolveInfo info = list.get(i);
            String pkg = info.activityInfo.packageName;
            if (pkg.toLowerCase().startsWith("com.facebook.katana")) {
                isOk = true;
                intent.setPackage(info.activityInfo.packageName);
                break;

            }
        }
        // The fallback switches to ACTION_VIEW on a web URL, so the extra text on the send intent
        // is dropped.
        if (!isOk) {
            String uri = "https://www.facebook.com/sharer/sharer.php?u=" + shareBody;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        context.startActivity(intent);
    }

    public static void openPlayStore(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Reads free blocks on the data partition. API 18 and later uses the long getters; older
     * releases use the int versions, widened to long before multiplying.
     */
    public static long getAvailableStorageBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, availableBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        // Free bytes equal available blocks times block size, so 1000 blocks of 4096 bytes give
        // 4096000.
        return availableBlocks * blockSize;
    }

    /**
     * Same calculation as getAvailableStorageBytes, formatted by formatFileSize into a short text
     * such as 3.9MB.
     */
    public static String getAvailableStorageText() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize;
        long availableBlocks;

        if (Build.VERSION.SDK_INT >= 18) {

            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {

            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return formatFileSize(availableBlocks * blockSize);
    }

    /**
     * Sets the bar background flag and clears the translucent flag, which setStatusBarColor needs
     * in order to take effect. The version check is delegated to SdkInfo.isLollipopOrLater().
     */
    public static void setStatusBarColorCompat(Activity v, int color) {
        if (SdkInfo.isLollipopOrLater()) {
            Window window = v.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Prefers the app-specific external files directory when it exists, otherwise the internal
     * files directory, so dictionary and database paths follow whichever is present at call time.
     */
    public static String getFilesDirPath() {
        if (hasExternalFilesDir()) {
            return App.getInstance().getExternalFilesDir(null).getAbsolutePath();
        }
        return App.getInstance().getFilesDir().getAbsolutePath();
    }

    /**
     * Delegates to applyStatusBarColor with the default status bar color resource, so it also does
     * nothing below API 23.
     */
    public static void applyDefaultStatusBar(Activity v) {
        applyStatusBarColor(v, R.color.status_bar_color_default);
    }

    /**
     * API 23 and later only. It clears just the light-status-bar bit, keeping any other visibility
     * flags, so icons draw light on the black bar.
     */
    public static void applyDarkStatusBar(Activity v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = v.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int flag = window.getDecorView().getSystemUiVisibility();
            // The bit is cleared with AND-NOT so other system UI flags on the decor view stay as
            // they were.
            flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flag);
            window.setStatusBarColor(ContextCompat.getColor(v, R.color.black));
        }
    }

    /**
     * API 23 and later only. It colors the bar from a color resource id and picks the icon
     * contrast from the app's night-mode preference.
     */
    public static void applyStatusBarColor(Activity v, int colorResource) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = v.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // In night mode only the light-status-bar bit is removed, leaving other flags intact.
            if (AppPreferences.getInstance().isNightMode()) {
                int flag = window.getDecorView().getSystemUiVisibility();
                flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(flag);
            } else {
                // In day mode the visibility is replaced outright with the light flag, so any
                // other system UI flags set earlier are cleared.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.setStatusBarColor(ContextCompat.getColor(v, colorResource));
        }
    }

    /**
     * Plain concatenation with no slash between BASE_URL and v1, so BASE_URL must end with one. Id
     * 42 gives BASE_URL + v1/users/42/avatar.
     */
    public static String getAvatarUrl(String userId) {
        return AppConfig.BASE_URL + "v1/users/" + userId + "/avatar";
    }

    public static void setNoStatusBarStyle(Activity v) {
    }

    /**
     * Returns "" for empty input or when nothing matches.
     */
    public static String extractYoutubeId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The lookbehind needs one of four markers before the id: youtu.be/ (where the dot matches
        // any character), watch?v=, /videos/ or embed/. The id runs until #, & or ?, so
        // watch?v=abc123&t=5 yields abc123.
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find()) {
            return matcher.group();
        }

        return "";
    }

    /**
     * Null becomes "". Commas, colons, double quotes, parentheses and hyphens are removed and the
     * ends trimmed, so "(well-known)," becomes wellknown.
     */
    public static String stripPunctuation(String s) {
        if (s == null) {
            return "";
        }
        s = s.replace(",", "");
        s = s.replace(":", "");
        s = s.replace("\"", "");
        s = s.replace("(", "");
        s = s.replace("-", "");
        s = s.replace(")", "");
        return s.trim();
    }

    /**
     * A null context is ignored silently. Every URL first goes through buildFacebookIntent, so
     * with the Facebook app installed the link opens inside it.
     */
    public static void openUrl(Context context, String url) {
        if (context == null) {
            return;
        }
        try {
            // The package manager comes from the App instance rather than the given context; both
            // belong to the same package.
            context.startActivity(buildFacebookIntent(App.getInstance().getPackageManager(), url));
        } catch (ActivityNotFoundException anfe) {
            // Reached only when no activity handles the chosen intent; the URL then opens in a
            // Custom Tab.
            EventTracker.openCustomTab(context, url);
        }
    }

    /**
     * Launches the URL with a default Custom Tabs intent; the browser chosen depends on the
     * device.
     */
    public static void openCustomTab(Context context, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        CustomTabsIntent customTabsIntent = builder.build();
        try {
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException | AndroidRuntimeException ex) {
            // Launch failures are shown as a short error toast on the application context rather
            // than thrown.
            Toasty.error(App.getInstance(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Zero and negative sizes give "0" with no unit.
     */
    private static String formatFileSize(long size) {
        if (size <= 0) return "0";
        String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // digitGroups is the floor of log base 1024 of size: it is 0 below 1024 and 1 from 1024 up
        // to 1048575.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // Divides by 1024 to that power and keeps at most one decimal with grouping separators, so
        // 1536 gives 1.5kB.
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + units[digitGroups];
    }
}
