/*
 * Process-wide holder for a few settings, created on the first getInstance call and shared after
 * that. The video subtitle ratio is kept in memory and in AppPreferences' voice speed: the first
 * read loads it from there, and every set writes both places so they agree.
 */
package com.evvotec.englisheveryday;

import com.evvotec.englisheveryday.analytics.AppPreferences;

public class AppSettings {
    private static AppSettings instance = null;
    private float videoSubRatio = -1;
    private boolean notificationEnabled = true;
    private boolean translationEnabled = true;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public float getVideoSubRatio() {
        // -1 marks the field as not yet loaded; if AppPreferences itself returns -1, every call
        // reads it again.
        if (videoSubRatio == -1) {
            videoSubRatio = AppPreferences.getInstance().getVoiceSpeed();
        }

        return videoSubRatio;
    }

    public boolean isTranslationEnabled() {
        return translationEnabled;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setDefaultTab(int checkedId) {
        AppPreferences.getInstance().setDetailFontSize(checkedId);
    }

    public void setVideoSubRatio(float videoSubRatio) {
        this.videoSubRatio = videoSubRatio;
        AppPreferences.getInstance().setVoiceSpeed(videoSubRatio);
    }
}
