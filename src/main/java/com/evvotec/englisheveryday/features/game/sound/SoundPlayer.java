/*
 * Plays the game's five short sound effects through one SoundPool. The constructor builds the
 * pool, using AudioAttributes on Lollipop and later and the older stream-type constructor before
 * that, then loads each raw resource and keeps the returned sample ids. Every play method goes
 * through playSound, which stays silent when game audio is off in AppPreferences, while paused, or
 * after release. pause and resume only toggle a flag.
 */
package com.evvotec.englisheveryday.features.game.sound;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;

public class SoundPlayer implements GameTimer {

    private SoundPool soundPool;
    private int wordSentId;
    private int wordFailId;
    private int wordComingId;
    private int winId;
    private int loseId;
    private boolean paused = false;

    public SoundPlayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(6)
                    .setAudioAttributes(attr)
                    .build();
        } else {
            // Same six-stream cap as the builder path.
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }

        // SoundPool loads samples in the background, so a play requested before a sample is ready
        // makes no sound.
        wordSentId = soundPool.load(App.getContext(), R.raw.word_sent, 1);
        wordFailId = soundPool.load(App.getContext(), R.raw.word_fail, 1);
        wordComingId = soundPool.load(App.getContext(), R.raw.word_coming, 1);
        winId = soundPool.load(App.getContext(), R.raw.win, 1);
        loseId = soundPool.load(App.getContext(), R.raw.lose, 1);
    }

    private void playSound(int id) {
        if (AppPreferences.getInstance().isEnableGameAudio() && !paused) {
            if (soundPool != null) {
                // Full left and right volume, priority 0, no loop, normal playback rate.
                soundPool.play(id, 1, 1, 0, 0, 1);
            }
        }
    }

    @Override
    public void release() {
        if (soundPool != null) {
            soundPool.release();
            // Nulling the pool turns later plays into no-ops and makes a second release harmless.
            soundPool = null;
        }
    }

    @Override
    public void playWordFail() {
        playSound(wordFailId);
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void playWordComing() {
        playSound(wordComingId);
    }

    @Override
    public void playWin() {
        playSound(winId);
    }

    @Override
    public void playWordSent() {
        playSound(wordSentId);
    }

    @Override
    public void playLose() {
        playSound(loseId);
    }

    @Override
    public void resume() {
        paused = false;
    }
}
