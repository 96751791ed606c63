// Stands in for com.google.android.youtube.player.YouTubePlayerFragment (YouTube Android Player API, not
// served): the player's place in a layout. The real player plays in the YouTube app's service, which is not on
// this device, so initialize hands out, on the main thread, a plain player that renders nothing: it keeps the
// video's clock (running from SystemClock.uptimeMillis only while it plays) and calls the state and playback
// listeners on the main thread, as the library does. It has no media, so it knows no length and never ends.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationSuccess(this, new PlainPlayer(), false));
    }

    /** The plain player: a position in the video, and the uptime it started playing at (-1 while paused). */
    static class PlainPlayer implements YouTubePlayer {
        private final Handler main = new Handler(Looper.getMainLooper());
        private PlaybackEventListener playback;
        private PlayerStateChangeListener state;
        private int positionMillis;
        private long playingSince = -1;
        private boolean started;

        @Override
        public void release() {
            pauseClock();
            playback = null;
            state = null;
        }

        @Override
        public void cueVideo(String videoId, int timeMillis) {
            pauseClock();
            positionMillis = timeMillis;
            started = false;
            main.post(() -> {
                if (state != null) state.onLoading();
                if (state != null) state.onLoaded(videoId);
            });
        }

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            cueVideo(videoId, timeMillis);
            play();
        }

        @Override
        public void play() {
            if (playingSince != -1) return;
            playingSince = SystemClock.uptimeMillis();
            boolean starts = !started;
            started = true;
            main.post(() -> {
                if (starts && state != null) state.onVideoStarted();
                if (playback != null) playback.onPlaying();
            });
        }

        @Override
        public void pause() {
            if (playingSince == -1) return;
            pauseClock();
            main.post(() -> {
                if (playback != null) playback.onPaused();
            });
        }

        private void pauseClock() {
            positionMillis = getCurrentTimeMillis();
            playingSince = -1;
        }

        @Override
        public boolean isPlaying() {
            return playingSince != -1;
        }

        @Override
        public int getCurrentTimeMillis() {
            return playingSince == -1 ? positionMillis
                    : positionMillis + (int) (SystemClock.uptimeMillis() - playingSince);
        }

        @Override
        public int getDurationMillis() {
            return 0;
        }

        @Override
        public void seekToMillis(int milliSeconds) {
            positionMillis = milliSeconds;
            if (playingSince != -1) playingSince = SystemClock.uptimeMillis();
            main.post(() -> {
                if (playback != null) playback.onSeekTo(milliSeconds);
            });
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playback = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            state = listener;
        }
    }
}
