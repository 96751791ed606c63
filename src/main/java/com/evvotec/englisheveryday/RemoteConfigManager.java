/*
 * Gives the rest of the app typed access to Firebase Remote Config values through one lazily
 * created instance. The constructor sets a one-hour minimum fetch interval and loads in-app
 * defaults from an XML resource, both asynchronously. Until fetchRemoteConfig activates new
 * values, the getters return the last activated values, or the in-app defaults if there are none.
 * Each getter reads one key by its literal name, so renaming a method leaves its key unchanged.
 * Two of the flags also consult the premium state held by App.
 */
package com.evvotec.englisheveryday;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {
    private static RemoteConfigManager instance;
    private FirebaseRemoteConfig remoteConfig;

    private RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetches within 3600 seconds of the last successful one are served from Firebase's cache
        // instead of the network, so a config change can take up to an hour to reach a running
        // install.
        FirebaseRemoteConfigSettings settings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600)//1 hour
                        .build();

        remoteConfig.setConfigSettingsAsync(settings);
        // A key missing from both the fetched values and this defaults file reads as 0, an empty
        // string or false.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * The first call creates the instance, which starts the settings and defaults loading; later
     * calls return that same object.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null)
            instance = new RemoteConfigManager();
        return instance;
    }

    public interface OnFetchCompleteListener {
        void onFetchComplete();
    }

    /**
     * Each numeric getter reads a long and casts it to int, which keeps only the low 32 bits:
     * 4294967297 becomes 1 and 2147483648 becomes -2147483648.
     */
    public int getFreeNumberSaveWord() {
        return (int) remoteConfig.getLong("free_number_save_word");
    }

    public int getFreePodcastSpeakerSectionNum() {
        // The key is read exactly as spelled here, so it must match the name in the defaults file
        // and in the console character for character.
        return (int) remoteConfig.getLong("free_posdcast_speaker_section_num");
    }

    public int getFreeReadWebFirstTimeNum() {
        return (int) remoteConfig.getLong("free_read_web_first_time_num");
    }

    public int getFreeReadWebNum() {
        return (int) remoteConfig.getLong("free_read_web_num");
    }

    public int getFreeSearchPhraseNum() {
        return (int) remoteConfig.getLong("free_search_phrase_num");
    }

    public int getFreeSearchNewsNum() {
        return (int) remoteConfig.getLong("free_search_news_num");
    }

    public int getFreeTextToSpeechNum() {
        return (int) remoteConfig.getLong("free_text_to_speech_num");
    }

    public int getFreeTransParaFloatDictNum() {
        return (int) remoteConfig.getLong("free_trans_para_float_dict_num");
    }

    public int getFreeTransSubNum() {
        return (int) remoteConfig.getLong("free_trans_sub_num");
    }

    public int getFreeTranslateParagraphInWebNum() {
        return (int) remoteConfig.getLong("free_translate_paragraph_in_web_num");
    }

    public int getFreeTranslateNum() {
        return (int) remoteConfig.getLong("free_translate_num");
    }

    public int getFreeVideoNum() {
        return (int) remoteConfig.getLong("free_video_num");
    }

    /**
     * Unlike the other counters, this comes back as the raw string, and any parsing to a number is
     * left to the caller.
     */
    public String getShowFullAdAfterReadDetailNum() {
        return remoteConfig.getString("show_full_ad_after_read_detail_num");
    }

    public int getGoogleImageLimitNum() {
        return (int) remoteConfig.getLong("google_image_limit_num");
    }

    public int getGoogleImageMinSize() {
        return (int) remoteConfig.getLong("google_image_min_size");
    }

    public int getIgnoreReminderWithinHours() {
        return (int) remoteConfig.getLong("ignore_reminder_within_hours_num");
    }

    /**
     * Returned as one raw string; how its tags are separated is decided by whoever parses it.
     */
    public String getInvalidTagsForClickWord() {
        return remoteConfig.getString("invalid_tags_for_click_word");
    }

    public String getInvalidTagsPerHost() {
        return remoteConfig.getString("invalid_tags_per_host");
    }

    public String getParseTranslationJs() {
        return remoteConfig.getString("parse_translation_js");
    }

    public String getParseImageJs() {
        return remoteConfig.getString("parse_image_js");
    }

    public int getAndroidLatestAppVersion(){
        return (int)remoteConfig.getLong("android_latest_app_version");
    }

    public String getTopics(){
        return remoteConfig.getString("topics");
    }

    public int getAndroidMaxTimeReactiveSale(){
        return (int)remoteConfig.getLong("android_max_time_reactive_sale");
    }

    /**
     * isVi picks between two keys, with no fallback from one language's title to the other's.
     */
    public String getFeedbackTitle(boolean isVi){
        return isVi ? remoteConfig.getString("feedback_title_vn") : remoteConfig.getString("feedback_title_en");
    }

    public String getAndroidNativeAdmobId() {
        return remoteConfig.getString("android_native_admob_id");
    }

    public boolean isEnableReactiveSaleWhenShowDialogBuy(){
        return remoteConfig.getBoolean("android_enable_reactive_sale_when_show_dialog_buy");
    }

    public int getRatingAfterNumNewsRead() {
        return (int) remoteConfig.getLong("rating_after_num_news_read");
    }

    public void fetchRemoteConfig(OnFetchCompleteListener listener) {
        // fetchAndActivate fetches, subject to the one-hour interval, and makes the new values
        // visible to every getter at once.
        this.remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // The listener runs only on success. A failed fetch leaves it uncalled and
                        // the getters keep their previous values. The Boolean result, which says
                        // whether new values were activated, is not checked, so an unchanged
                        // config still triggers the callback.
                        if (task.isSuccessful()) {
                            listener.onFetchComplete();
                        }
                    }
                });
    }

    public int getRatingAfterNumWordSaved() {
        return (int) remoteConfig.getLong("rating_after_num_word_saved");
    }

    public int getAndroidAdNumPerItemsBrief() {
        return (int) remoteConfig.getLong("android_ad_num_per_items_brief");
    }

    public String getOneSignalTesterPlayerIds() {
        return remoteConfig.getString("android_onesignal_tester_player_ids");
    }

    public String getAdmobBannerDictionaryId() {
        return remoteConfig.getString("admob_banner_ad_dictionary_id");
    }

    public String getOxfordMbSize() {
        return remoteConfig.getString("oxford_mb_size");
    }

    public String getAdmobBannerNewsId() {
        return remoteConfig.getString("admob_banner_ad_news_id");
    }

    public String getOxfordShortMbSize() {
        return remoteConfig.getString("oxford_short_mb_size");
    }

    public String getAdmobBannerVideoId() {
        return remoteConfig.getString("admob_banner_ad_video_id");
    }

    public int getOxfordVersion() {
        return (int) remoteConfig.getLong("oxford_version");
    }

    public String getAdmobBannerLargeWebList() {
        return remoteConfig.getString("admob_banner_large_web_list");
    }

    public int getRecentVocabMax() {
        return (int) remoteConfig.getLong("recent_vocab_max");
    }

    public String getAdmobBannerSavingWordId() {
        return remoteConfig.getString("admob_banner_ad_saving_word_id");
    }

    /**
     * Read as a double, so a fractional value keeps its precision, unlike the int getters.
     */
    public double getVideoSubRequireRatio() {
        return remoteConfig.getDouble("video_sub_require_ratio");
    }

    public String getHardcodedBannerAdId() {
        // Returns a fixed literal and never consults remote config, so no config key affects it.
        return "ca-app-pub-0000000000000000/0000000000";
    }

    public int getShowAdAfterWordSavedNum() {
        return (int) remoteConfig.getLong("show_ad_after_word_saved_num");
    }

    public String getAdmobFullAdId() {
        return remoteConfig.getString("admob_full_ad_id");
    }

    public int getAndroidFlashSaleDuration() {
        return (int) remoteConfig.getLong("android_flash_sale_duration");
    }

    public String getAdmobRewardAdId() {
        return remoteConfig.getString("admob_reward_ad_id");
    }

    public int getAndroidFlashSaleRemind() {
        return (int) remoteConfig.getLong("android_flash_sale_remind");
    }

    public int getInviteRewardDays() {
        return (int) remoteConfig.getLong("invite_reward_days");
    }

    public int getAdsTimeoutMinutesShowAgain() {
        return (int) remoteConfig.getLong("ads_timeout_minutes_show_again");
    }

    public String getGoals() {
        return remoteConfig.getString("goals");
    }

    public String getAndroidGoogleImageUrl() {
        return remoteConfig.getString("android_google_image_url");
    }

    public String getAndroidGoogleSearchVideoUrl() {
        return remoteConfig.getString("android_google_search_video_url");
    }

    public String getAnhvietMbSize() {
        return remoteConfig.getString("anhviet_mb_size");
    }

    public boolean isFeedAdEnabled() {
        // True only when the remote flag is on and the user is not premium: a true flag with a
        // premium user gives false.
        return remoteConfig.getBoolean("android_feed_ad_enable") && !App.isPremium();
    }

    public int getAnhvietVersion() {
        return (int) remoteConfig.getLong("anhviet_version");
    }

    public boolean isShowBannerAdsInDetail() {
        // Premium always wins here: the remote flag alone cannot turn these banners on for a
        // premium user.
        return remoteConfig.getBoolean("admob_show_banner_ads_in_detail") && !App.isPremium();
    }

    public String getVocabData(){
        return remoteConfig.getString("vocab_data");
    }

    public boolean isShowOnlyTopicSetting() {
        // Unlike the two ad flags, this one ignores premium state.
        return remoteConfig.getBoolean("show_only_topic_setting");
    }

    public String getAndroidDictionaries() {
        return remoteConfig.getString("android_dictionaries");
    }

    public int getFreeDownloadVocab() {
        return (int) remoteConfig.getLong("free_download_vocab");
    }

    public String getFeedbackId() {
        return remoteConfig.getString("feedback_id");
    }

    public int getAndroidForceUpdateAppVersion() {
        return (int) remoteConfig.getLong("android_force_update_app_version");
    }

    public int getFreeAddFavWebNum() {
        return (int) remoteConfig.getLong("free_add_fav_web_num");
    }

    public int getFreeClickWordInWebNum() {
        return (int) remoteConfig.getLong("free_click_word_in_web_num");
    }

    public int getFreeCreateFolderNum() {
        return (int) remoteConfig.getLong("free_create_folder_num");
    }

    public int getExerciseFreeNum() {
        return (int) remoteConfig.getLong("exercise_free_num");
    }

    public int getFreeHighlightNum() {
        return (int) remoteConfig.getLong("free_highlight_num");
    }

    public int getFreeListenSpeakNum() {
        return (int) remoteConfig.getLong("free_listen_speak_num");
    }

    public int getPeriodDays() {
        return (int) remoteConfig.getLong("period_days");
    }

    public String getTranslateTagsPerHost() {
        return remoteConfig.getString("translate_tags_per_host");
    }

}
