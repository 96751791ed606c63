/*
 * Renders a podcast player control bar and drives a JcPlayerManager created by initPlaylist. That
 * call must come before play, playNext, isPlaying or getMyPlaylist, because those use the manager
 * without a null check. User input flows one way: button clicks and seek-bar drags call manager
 * methods such as play, pause, seek, setSpeed and playNext. The manager reports back through
 * serviceListener, whose callbacks set the play icon, the seek bar, the mm:ss labels and the
 * loading spinner. The play button's tag holds the drawable id it shows and serves as the
 * play/pause state that onClick, seekTo and setLoop read. Loop range, pending seeks, speed and
 * repeat live in fields and are carried across recreation by SavedState.
 */
package com.evvotec.englisheveryday.features.jcplayer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.features.jcplayer.error.EmptyPlaylistException;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import java.util.List;

public class JcPlayerView extends RelativeLayout implements View.OnClickListener,
        OnSeekChangeListener {

    private TextView txtCurrentDuration;
    private TextView txtTotalDuration;
    /**
     * Total length as "mm:ss", built in onPrepared or onTrackChanged and restored from saved
     * state.
     */
    private String durationText;
    /**
     * Track length in milliseconds; it is also the seek bar maximum, so seek bar progress is in
     * milliseconds too.
     */
    private int duration;
    private AppCompatImageView btnPlay;
    private AppCompatImageView btnReplay;
    private TickSeekBar mJcvd;

    private TextView mTitle;
    /**
     * Null until initPlaylist runs.
     */
    private JcPlayerManager playerService;
    private AppCompatImageView btnForward5;
    private AppCompatImageView btnRepeat;
    private ProgressBar pbProgress;
    /**
     * Mirrored into the manager by toggleRepeat; on completion it decides between playNext and
     * stopping.
     */
    private boolean repeat = false;
    /**
     * Set by initPlaylist; until it is true the play button ignores clicks and seekTo/setLoop
     * never start playback themselves.
     */
    private boolean playlistInit;
    private View relativeLayout;
    private TextView tvSpeed;
    /**
     * Playback rate; changeSpeed steps it in 0.25 increments.
     */
    private float speed = 1f;
    /**
     * Follows the last play/pause callback; the isPlaying() method asks the manager instead.
     */
    private boolean isPlaying = false;
    /**
     * Loop bounds in milliseconds; -1 means unset, and looping applies only when both are set.
     */
    int loopEnd = -1;
    int startSeek = -1;
    /**
     * Position that onProgress keeps re-requesting through seekTo after a seek made while paused
     * started playback; -1 means none.
     */
    private int seekIgnore = -1;
    /**
     * Start position applied by the next onPrepared or onTrackChanged and then reset to -1.
     */
    int seekOnPrepare = -1;

    public interface PlayerViewCallback {
        void onSeekProgress(long progress);

        void onPlayed();

        void onPause();
    }

    public interface PlayerServiceListener {
        void onPrepared(boolean playWhenReady, int duration);

        void onTrackChanged(String title, int duration);

        void onCompletion();

        void onPlayStarted();

        void onProgress(long position);

        void onTitleChanged(String title);

        void onReady();

        void onDestroy();

        void onError();

        void onPaused();
    }

    private PlayerViewCallback viewCallback;

    /**
     * Does nothing before initPlaylist; the icon is not touched here, only the onPaused callback
     * switches it.
     */
    public void pause() {
        if (playerService != null) {
            playerService.pause();
        }
    }

    /**
     * With both bounds at -1, onProgress stops pulling playback back to startSeek.
     */
    public void clearLoop() {
        loopEnd = -1;
        startSeek = -1;
    }

    public interface PlaylistListener {
        void onItemLoaded(JcAudio jcAudio);
    }

    /**
     * Hides the spinner once the manager reports an item loaded.
     */
    private PlaylistListener playlistListener = new PlaylistListener() {
        @Override
        public void onItemLoaded(JcAudio jcAudio) {
            hideLoading();
        }
    };

    /**
     * Receives playback events from the manager built in initPlaylist and keeps the views in step;
     * callbacks check the view fields for null so they leave alone views cleared by release().
     */
    PlayerServiceListener serviceListener = new PlayerServiceListener() {
        @Override
        public void onProgress(long position) {
            // keep playback inside the loop range
            if (loopEnd != -1 && startSeek != -1
                    && (position >= loopEnd || position < startSeek)) {
                // Jumps back to the loop start and skips this tick's UI update; e.g. with a loop
                // of 10000–15000 ms, position 15200 seeks to 10000, and so does a position below
                // 10000.
                setLoop(startSeek, loopEnd);
                return;
            }

            // A seek made while paused is still pending, so seekTo is re-issued; seekTo clears
            // seekIgnore once the play button shows the pause icon.
            if (seekIgnore != -1) {
                seekTo(seekIgnore);
                return;
            }
            // Milliseconds to mm:ss: 125000 ms gives 125 s, then 2 min 5 s, shown as "02:05".
            // There is no hours field, so 100 minutes shows as "100:00".
            long seconds = (position / 1000);
            long minutes = seconds / 60;
            seconds = seconds % 60;
            String minuteStr = minutes < 10 ? "0" + minutes : minutes + "";
            String secondsStr = seconds < 10 ? "0" + seconds : "" + seconds;
            if (viewCallback != null) {
                viewCallback.onSeekProgress(position);
            }
            if (mJcvd != null) {
                mJcvd.setProgress((int) position);
            }
            if (txtCurrentDuration != null) {
                // Text is set through post so it runs from the UI thread's queue; the inner check
                // covers release() clearing the field before the runnable runs.
                txtCurrentDuration.post(new Runnable() {
                    @Override
                    public void run() {
                        if (txtCurrentDuration != null) {
                            txtCurrentDuration.setText(String.valueOf(minuteStr + ":" + secondsStr));
                        }
                    }
                });

            }
        }

        @Override
        public void onTrackChanged(String title, int duration) {
            // resetViews zeroes the seek bar and both labels first; the real total is written
            // afterwards by the posted runnable, which runs after this synchronous reset.
            hideLoading();
            resetViews();
            long seconds = (duration / 1000);
            long minutes = seconds / 60;
            seconds = seconds % 60;
            String minuteStr = minutes < 10 ? "0" + minutes : minutes + "";
            String secondsStr = seconds < 10 ? "0" + seconds : "" + seconds;
            durationText = (minuteStr + ":" + secondsStr);
            JcPlayerView.this.duration = duration;
            if (mJcvd != null) {
                // Seek bar range is the track length in ms, so its progress maps directly to
                // playback position.
                mJcvd.setMax(duration);
            }
            // Re-applies the current speed to the new track without stepping it.
            changeSpeed(true);
            if (txtTotalDuration != null) {
                txtTotalDuration.post(new Runnable() {
                    @Override
                    public void run() {
                        if (txtTotalDuration != null) {
                            txtTotalDuration.setText(durationText);
                        }
                    }
                });

            }
            // Applies a start position requested through play(startAt) once the track is ready,
            // then clears it so it is used only once.
            if (seekOnPrepare != -1) {
                if (playerService != null) {
                    playerService.seek(seekOnPrepare);
                }
                if (mJcvd != null) {
                    mJcvd.setProgress(seekOnPrepare);
                }
                seekOnPrepare = -1;
            }
        }

        @Override
        public void onCompletion() {
            resetViews();
            // With repeat on, the manager moves to the next item; otherwise the button returns to
            // play and playback is stopped. The end event is logged either way.
            if (repeat) {
                try {
                    playerService.playNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (btnPlay == null) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    btnPlay.setImageResource(R.drawable.ic_play_video_svg);
                } else {
                    btnPlay.setImageResource(R.drawable.ic_play_video_svg);
                }
                // The tag must change with the icon, because onClick, seekTo and setLoop read the
                // tag, not the image, to choose between play and pause.
                btnPlay.setTag(R.drawable.ic_play_video_svg);
                if (playerService != null) {
                    playerService.stopPlayback();
                }
                isPlaying = false;
            }
            EventTracker.logEvent("podcast_play_end");
        }

        @Override
        public void onReady() {
            hideLoading();
        }

        @Override
        public void onPlayStarted() {
            if (btnPlay == null) return;
            isPlaying = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnPlay.setImageResource(R.drawable.ic_button_pause_svg);
            } else {
                btnPlay.setImageResource(R.drawable.ic_button_pause_svg);
            }
            if (viewCallback != null) {
                viewCallback.onPlayed();
            }
            btnPlay.setTag(R.drawable.ic_button_pause_svg);
            EventTracker.logEvent("podcast_play_start");
        }

        @Override
        public void onPaused() {
            if (btnPlay == null) return;
            isPlaying = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnPlay.setImageResource(R.drawable.ic_play_video_svg);
            } else {
                btnPlay.setImageResource(R.drawable.ic_play_video_svg);
            }
            if (viewCallback != null) {
                viewCallback.onPause();
            }
            btnPlay.setTag(R.drawable.ic_play_video_svg);
        }

        @Override
        public void onTitleChanged(String title) {
            if (mTitle != null) {
                mTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTitle != null) {
                            mTitle.setText(title);
                        }
                    }
                });
            }
        }

        @Override
        public void onPrepared(boolean playWhenReady, int duration) {
            if (btnPlay == null) return;
            // playWhenReady decides whether the button shows pause (playing) or play.
            isPlaying = playWhenReady;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnPlay.setImageResource(isPlaying ? R.drawable.ic_button_pause_svg : R.drawable.ic_play_video_svg);
            } else {
                btnPlay.setImageResource(isPlaying ? R.drawable.ic_button_pause_svg : R.drawable.ic_play_video_svg);
            }
            btnPlay.setTag(isPlaying ? R.drawable.ic_button_pause_svg : R.drawable.ic_play_video_svg);
            hideLoading();

            // The reset runs before the total is computed; the posted label update below lands
            // after it.
            resetViews();

            long seconds = (duration / 1000);
            long minutes = seconds / 60;
            seconds = seconds % 60;
            String minuteStr = minutes < 10 ? "0" + minutes : minutes + "";
            String secondsStr = seconds < 10 ? "0" + seconds : "" + seconds;
            durationText = (minuteStr + ":" + secondsStr);
            JcPlayerView.this.duration = duration;
            if (mJcvd != null) {
                mJcvd.setMax(duration);
            }
            if (txtTotalDuration != null) {
                txtTotalDuration.post(new Runnable() {
                    @Override
                    public void run() {
                        if (txtTotalDuration != null) {
                            txtTotalDuration.setText(durationText);
                        }
                    }
                });

            }
            if (seekOnPrepare != -1) {
                if (playerService != null) {
                    playerService.seek(seekOnPrepare);
                }
                if (mJcvd != null) {
                    mJcvd.setProgress(seekOnPrepare);
                }
                seekOnPrepare = -1;
            }
        }

        @Override
        public void onError() {
            // Leaves the button on play with isPlaying false and hides the spinner, so a tap on
            // play calls play(-1) again.
            if (btnPlay == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnPlay.setImageResource(R.drawable.ic_play_video_svg);
            } else {
                btnPlay.setImageResource(R.drawable.ic_play_video_svg);
            }
            btnPlay.setTag(R.drawable.ic_play_video_svg);
            isPlaying = false;
            hideLoading();
        }

        @Override
        public void onDestroy() {
            // Unlike onError, this leaves the spinner visibility as it is.
            if (btnPlay == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnPlay.setImageResource(R.drawable.ic_play_video_svg);
            } else {
                btnPlay.setImageResource(R.drawable.ic_play_video_svg);
            }
            btnPlay.setTag(R.drawable.ic_play_video_svg);
            isPlaying = false;
        }
    };

    /**
     * Puts the seek bar at 0 and both time labels at the initial time string; called when a track
     * is prepared or changes, on completion and before playNext.
     */
    private void resetViews() {
        if (mJcvd != null) {
            mJcvd.setProgress(0);
        }
        if (mTitle != null) {
            mTitle.setText("");
        }

        if (txtCurrentDuration != null) {
            txtCurrentDuration.setText(getContext().getString(R.string.play_initial_time));
        }
        if (txtTotalDuration != null) {
            txtTotalDuration.setText(getContext().getString(R.string.play_initial_time));
        }
    }

    /**
     * While loading, the spinner replaces the play button and the speed label stops taking clicks;
     * hideLoading undoes each of these changes.
     */
    private void showLoading() {
        if (pbProgress != null) {
            pbProgress.setVisibility(VISIBLE);
        }
        if (btnPlay != null) {
            btnPlay.setVisibility(GONE);
        }
        if (tvSpeed != null) {
            tvSpeed.setClickable(false);
        }
    }

    /**
     * Skips 5000 ms ahead from the seek bar's progress rather than the player position; e.g. 42000
     * becomes 47000. Only the lower bound is clamped, to 0.
     */
    private void seekForward() {
        if (playerService == null || playerService.getCurrentAudio() == null) return;

        if (mJcvd != null) {
            try {
                int seeked = mJcvd.getProgress() + 5000;
                int position = seeked < 0 ? 0 : seeked;
                playerService.seek(position);
                mJcvd.setProgress(position);
            } catch (EmptyPlaylistException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateRepeatIcon() {
        if (repeat) {
            if (btnRepeat == null) return;
            btnRepeat.setImageResource(R.drawable.ic_repeat_on_svg);
        } else {
            if (btnRepeat == null) return;
            btnRepeat.setImageResource(R.drawable.ic_repeat_podcast_svg);
        }
    }

    /**
     * Goes back 5000 ms from the seek bar's progress, clamped at 0; e.g. 3000 gives -2000, which
     * becomes 0.
     */
    public void seekBackward() {
        if (playerService == null || playerService.getCurrentAudio() == null) return;

        if (mJcvd != null) {
            try {
                int seeked = mJcvd.getProgress() - 5000;
                int position = seeked < 0 ? 0 : seeked;
                playerService.seek(position);
                mJcvd.setProgress(position);
            } catch (EmptyPlaylistException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Inflation and listener wiring happen here, so the child views exist before any state
     * restore.
     */
    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * Moves the seek bar and the current-time label to a millisecond position, formatted as in
     * onProgress, without seeking the player.
     */
    private void updateProgressText(int progress) {
        long seconds = (progress / 1000);
        long minutes = seconds / 60;
        seconds = seconds % 60;
        String minuteStr = minutes < 10 ? "0" + minutes : minutes + "";
        String secondsStr = seconds < 10 ? "0" + seconds : "" + seconds;

        if (mJcvd != null) {
            mJcvd.setProgress(progress);
        }

        if (txtCurrentDuration != null) {
            txtCurrentDuration.post(new Runnable() {
                @Override
                public void run() {
                    if (txtCurrentDuration != null) {
                        txtCurrentDuration.setText(String.valueOf(minuteStr + ":" + secondsStr));
                    }
                }
            });

        }
    }

    private void hideLoading() {
        if (pbProgress != null) {
            pbProgress.setVisibility(GONE);
        }
        if (btnPlay != null) {
            btnPlay.setVisibility(VISIBLE);
        }
        if (tvSpeed != null) {
            tvSpeed.setClickable(true);
        }
    }

    private void initViews() {
        // Lets the framework call onSaveInstanceState and onRestoreInstanceState here; the view
        // also needs an id for its state to be stored.
        setSaveEnabled(true);
        // Attaches the podcast layout to this view; each findViewById below depends on its ids.
        inflate(getContext(), R.layout.view_player_podcast, this);

        relativeLayout = findViewById(R.id.relativeLayout);

        pbProgress = findViewById(R.id.progress_bar_player);

        // Tints the indeterminate spinner with the action colour.
        pbProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.color_text_action),
                PorterDuff.Mode.MULTIPLY);

        tvSpeed = findViewById(R.id.btn_speed);

        btnPlay = findViewById(R.id.btn_play);

        btnReplay = findViewById(R.id.btn_replay);
        btnForward5 = findViewById(R.id.btn_forward_5);
        btnRepeat = findViewById(R.id.btn_repeat);

        txtTotalDuration = findViewById(R.id.txt_total_duration);
        txtCurrentDuration = findViewById(R.id.txt_current_duration);
        mJcvd = findViewById(R.id.seek_bar);

        // Seeds the tag so onClick and seekTo can read it before any playback callback arrives.
        btnPlay.setTag(R.drawable.ic_play_video_svg);
        // The speed control is shown only on API 23 and up; below that it is INVISIBLE, which
        // keeps its layout space, and gets no click listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvSpeed.setVisibility(VISIBLE);
            tvSpeed.setOnClickListener(this);
        } else {
            tvSpeed.setVisibility(INVISIBLE);
        }

        btnPlay.setOnClickListener(this);
        btnReplay.setOnClickListener(this);
        btnForward5.setOnClickListener(this);
        btnRepeat.setOnClickListener(this);

        mJcvd.setOnSeekChangeListener(this);

    }

    /**
     * The toast and icon describe the new state and are set before the flag flips; e.g. with
     * repeat on, the "off" message shows and repeat becomes false.
     */
    public void toggleRepeat() {
        if (repeat) {
            Toast.makeText(getContext(), R.string.msg_repeat_off, Toast.LENGTH_SHORT)
                    .show();
            if (btnRepeat != null) {
                btnRepeat.setImageResource(R.drawable.ic_repeat_podcast_svg);
            }
        } else {
            Toast.makeText(getContext(), R.string.msg_repeat_on, Toast.LENGTH_SHORT)
                    .show();
            if (btnRepeat != null) {
                btnRepeat.setImageResource(R.drawable.ic_repeat_on_svg);
            }
        }

        repeat = !repeat;

        // Without a manager only the local flag changes.
        if (playerService != null) {
            playerService.setRepeat(repeat);
        }
    }

    /**
     * Cancels any loop first. When paused after initPlaylist, it starts playback at the target
     * through play and records seekIgnore, so onProgress keeps re-requesting the seek until the
     * button shows pause. Otherwise it seeks directly and clears seekIgnore.
     */
    public void seekTo(int position) {
        clearLoop();
        if (playerService != null) {
            if (playlistInit && btnPlay != null && btnPlay.getTag().equals(R.drawable.ic_play_video_svg)) {
                final int finalPosition = position;
                post(new Runnable() {
                    @Override
                    public void run() {
                        seekIgnore = finalPosition;
                        play(finalPosition);
                    }
                });
                return;
            }
            playerService.seek(position);
            if (mJcvd != null) {
                mJcvd.setProgress(position);
            }
            seekIgnore = -1;
        }
    }

    /**
     * Stores the bounds, then moves to start: when paused it starts playback there, with start
     * becoming seekOnPrepare; otherwise it seeks. onProgress calls this again whenever the
     * position leaves the range.
     */
    public void setLoop(int start, int end) {
        loopEnd = end;
        startSeek = start;
        if (playerService != null) {
            if (playlistInit && btnPlay != null && btnPlay.getTag().equals(R.drawable.ic_play_video_svg)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        play(start);
                    }
                });
                return;
            }
            playerService.seek(start);
            if (mJcvd != null) {
                mJcvd.setProgress(start);
            }
        }
    }


    /**
     * Falls back to 0 before initPlaylist.
     */
    public long getCurPos() {
        if (playerService == null) {
            return 0;
        } else {
            return playerService.getPosition();
        }
    }

    /**
     * Requires initPlaylist to have run.
     */
    public List<JcAudio> getMyPlaylist() {
        return playerService.getPlaylist();
    }


    public float getSpeed() {
        return speed;
    }

    /**
     * Play/pause is chosen by the button tag and ignored before initPlaylist; play(-1) means no
     * start position.
     */
    @Override
    public void onClick(View v) {
        if (playlistInit && v.getId() == R.id.btn_play) {
            if (btnPlay != null) {
                if (btnPlay.getTag().equals(R.drawable.ic_button_pause_svg)) {
                    pause();
                } else {
                    play(-1);
                }
            }
        }

        if (v.getId() == R.id.btn_next) {
            playNext();
        }
        if (v.getId() == R.id.btn_replay) {
            seekBackward();
        }
        if (v.getId() == R.id.btn_forward_5) {
            seekForward();
        }

        if (v.getId() == R.id.btn_repeat) {
            toggleRepeat();
        }

        if (v.getId() == R.id.btn_speed) {
            changeSpeed(false);
        }
    }

    /**
     * Holds the view's playback fields across recreation. writeToParcel and the Parcel constructor
     * must keep the same field order, since values are read back by position. Booleans travel as
     * one byte, 1 or 0.
     */
    private static class SavedState extends BaseSavedState {

        String timeText;
        int duration;
        float speed;
        boolean repeat;
        boolean playlistInit;
        boolean isPlaying;
        int loopEnd;
        int startSeek;
        int seekIgnore;
        int seekOnPrepare;

        //required field that makes Parcelables from a Parcel
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        private SavedState(Parcel in) {
            super(in);
            this.timeText = in.readString();
            this.duration = in.readInt();
            this.speed = in.readFloat();
            this.repeat = in.readByte() != 0;
            this.playlistInit = in.readByte() != 0;
            this.isPlaying = in.readByte() != 0;
            this.loopEnd = in.readInt();
            this.startSeek = in.readInt();
            this.seekIgnore = in.readInt();
            this.seekOnPrepare = in.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(this.timeText);
            out.writeInt(this.duration);
            out.writeFloat(this.speed);
            out.writeByte((byte) (this.repeat ? 1 : 0));
            out.writeByte((byte) (this.playlistInit ? 1 : 0));
            out.writeByte((byte) (this.isPlaying ? 1 : 0));
            out.writeInt(this.loopEnd);
            out.writeInt(this.startSeek);
            out.writeInt(this.seekIgnore);
            out.writeInt(this.seekOnPrepare);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State not made by this class's onSaveInstanceState goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.duration = savedState.duration;
        this.durationText = savedState.timeText;
        // The manager is not saved, so playlistInit is restored only if a manager already exists;
        // otherwise initPlaylist must set it again.
        this.playlistInit = savedState.playlistInit && playerService != null;
        this.repeat = savedState.repeat;
        this.speed = savedState.speed;
        this.isPlaying = savedState.isPlaying;
        this.loopEnd = savedState.loopEnd;
        this.startSeek = savedState.startSeek;
        this.seekIgnore = savedState.seekIgnore;
        this.seekOnPrepare = savedState.seekOnPrepare;

        // Rebuilds the visible state from the restored fields: seek bar range, total label, speed
        // label, play icon with its tag, and repeat icon.
        if (mJcvd != null) {
            mJcvd.setMax(duration);
        }
        if (txtTotalDuration != null) {
            txtTotalDuration.setText(durationText);
        }

        if (tvSpeed != null) {
            tvSpeed.setText(speed + "x");
        }
        if (btnPlay != null) {
            btnPlay.setImageResource(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? isPlaying ? R.drawable.ic_button_pause_svg : R.drawable.ic_play_video_svg : isPlaying ? R.drawable.ic_button_pause_svg : R.drawable.ic_play_video_svg);
            btnPlay.setTag(isPlaying ? R.drawable.ic_button_pause_svg : R.drawable.ic_play_video_svg);
        }


        updateRepeatIcon();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superstate is wrapped so the framework's own view state is kept alongside these
        // fields.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);

        savedState.timeText = this.durationText;
        savedState.duration = this.duration;
        savedState.repeat = this.repeat;
        savedState.playlistInit = this.playlistInit;
        savedState.speed = this.speed;
        savedState.isPlaying = this.isPlaying;
        savedState.loopEnd = this.loopEnd;
        savedState.startSeek = this.startSeek;
        savedState.seekIgnore = this.seekIgnore;
        savedState.seekOnPrepare = this.seekOnPrepare;
        return savedState;
    }

    /**
     * Only changes flagged as coming from the user move the player; other progress changes don't
     * seek.
     */
    @Override
    public void onSeeking(SeekParams seekParams) {
        int progress = seekParams.progress;
        if (seekParams.fromUser) {
            if (playerService != null) {
                playerService.seek(progress);
            }
        }
        // The current-time label is updated here only in repeat mode, and never for progress 0.
        if (this.repeat) {
            if (progress != 0) {
                updateProgressText(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(TickSeekBar seekBar) {
        // During a drag the spinner replaces the play button until the touch ends.
        showLoading();

    }

    @Override
    public void onStopTrackingTouch(TickSeekBar seekBar) {
        hideLoading();
    }

    /**
     * With isInit false it steps the rate: 1.0, 1.25, 1.5, 1.75, 2.0, then 2.25 wraps to 0.5, then
     * 0.75 and back to 1.0. Multiples of 0.25 are exact in float, so the equality check matches.
     * With isInit true the current rate is only re-applied.
     */
    public void changeSpeed(boolean isInit) {
        if (!isInit) {
            speed += 0.25f;
            if (speed == 2.25f) {
                speed = 0.5f;
            }
        }
        // Without a manager the new rate is kept but not applied, and the label is not updated.
        if (playerService == null) {
            return;
        }

        try {
            playerService.setSpeed(speed);
            if (tvSpeed != null) {
                tvSpeed.setText(speed + "x");
            }
        } catch (Exception ignore) {
            // If the manager rejects the rate, the field falls back to 1 and the user is told it
            // isn't supported; the label keeps its old text.
            speed = 1f;
            Toast.makeText(getContext(), getContext().getString(R.string.not_support), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Clears any earlier pending start, shows the spinner and asks the manager to play. A startAt
     * other than -1 is stored after play() returns and is applied in onPrepared or onTrackChanged.
     * An empty playlist hides the spinner again. Requires initPlaylist.
     */
    public void play(int startAt) {
        seekOnPrepare = -1;
        showLoading();
        try {
            playerService.play();
            if (startAt != -1) {
                seekOnPrepare = startAt;
            }
        } catch (EmptyPlaylistException e) {
            hideLoading();
            e.printStackTrace();
        }
    }

    public void setPlayerViewCallback(PlayerViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    /**
     * Sets the rate directly, then applies it without stepping.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        changeSpeed(true);
    }

    /**
     * Stops the audio first, then destroys the manager.
     */
    public void stop() {
        if (playerService != null) {
            playerService.stopAudio(true);
            playerService.destroy();
        }
    }

    /**
     * Each call builds a new manager wired to serviceListener and playlistListener, from which the
     * view's callbacks then arrive. After this the play button responds.
     */
    public void initPlaylist(List<JcAudio> audios, boolean speedEnable, String url) {
        Logs.log("AUDIO", "initPlaylist jcPlayerViewServiceListener " + serviceListener);

        playerService = new JcPlayerManager(getContext(), speedEnable, audios, serviceListener, url);
        playerService.setPlaylistListener(playlistListener);

        playlistInit = true;
    }

    /**
     * Asks the manager directly instead of reading the isPlaying field; requires initPlaylist.
     */
    public boolean isPlaying() {
        return playerService.isAudioPlaying();
    }

    /**
     * Drops the view references so later callbacks and posted runnables skip them, then releases
     * the manager.
     */
    public void release() {
        mTitle = null;
        tvSpeed = null;
        btnPlay = null;
        btnReplay = null;
        btnRepeat = null;
        pbProgress = null;
        txtTotalDuration = null;
        mJcvd = null;
        txtCurrentDuration = null;
        if (playerService != null) {
            playerService.releaseService();
        }
    }

    /**
     * Does nothing when no audio is current. Otherwise it clears the views and shows the spinner
     * until a callback hides it, and hides it at once on an empty playlist. Requires initPlaylist.
     */
    public void playNext() {

        if (playerService.getCurrentAudio() == null) return;

        resetViews();
        showLoading();
        try {
            playerService.playNext();
        } catch (EmptyPlaylistException e) {
            hideLoading();
            e.printStackTrace();
        }
    }
}
