package com.evvotec.englisheveryday.features.dictionary;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

/**
 * One process-wide MediaPlayer for pronunciation audio. Starting a new sound stops the one before;
 * release frees the player until the next play.
 */
public class AudioPlayerManager {
    private static AudioPlayerManager instance;
    private MediaPlayer mediaPlayer;

    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    /**
     * Streams the audio at url and starts it once prepared. An empty url plays nothing.
     */
    public void play(Context context, String url) {
        release();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
        }
    }

    /**
     * Plays the audio at this address (what a PlayAudioEvent carries).
     */
    public void speak(Context context, String url) {
        play(context, url);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
