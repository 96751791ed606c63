/*
 * Android service that owns one MediaPlayer and plays a single JcAudio at a time from a URL, raw
 * resource, asset or file path. Clients bind through LocalBinder, set a primary and a secondary
 * PlayerServiceListener, and drive it with play, pause, seekTo and stopPlayer. play validates the
 * source, creates the player and prepares it asynchronously; onPrepared then starts playback and a
 * thread that reports the position while the volatile playing flag stays true. stopPlayer releases
 * the player and clears both flags, so the next play builds a fresh one.
 */
package com.evvotec.englisheveryday.features.jcplayer;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.features.jcplayer.error.InvalidAssetFileException;
import com.evvotec.englisheveryday.features.jcplayer.error.InvalidFilePathException;
import com.evvotec.englisheveryday.features.jcplayer.error.InvalidRawFileIdException;
import com.evvotec.englisheveryday.features.jcplayer.error.InvalidUrlException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JcPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener {
    /**
     * Returned from onBind to every client; its getService hands back this service instance.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Null until play creates it, and null again after stopPlayer or onDestroy releases it, so
     * most methods check for null first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created lazily by addAudioListener without duplicates, and read only by reportSourceError.
     */
    private List<JcPlayerView.PlaylistListener> listeners;
    private JcPlayerView.PlayerServiceListener listener;
    private JcPlayerView.PlayerServiceListener secondaryListener;
    private JcAudio currentAudio;
    /**
     * Set from currentAudio at the start of each play call, then compared by path to decide
     * whether a paused player can simply resume.
     */
    private JcAudio previousAudio;
    private AssetFileDescriptor descriptor = null;
    /**
     * Volatile because the progress thread polls playing to know when to exit while the main
     * thread changes it. stopOnCompletion starts as true.
     */
    private volatile boolean playing, stopOnCompletion = true;
    /**
     * True from prepareAsync until onPrepared. While it is set, stopPlayer skips MediaPlayer.stop
     * and play returns early instead of starting.
     */
    private boolean preparing;
    /**
     * Duration in milliseconds, captured in onPrepared and pause, and passed to the onPrepared
     * callbacks from isSamePathPlaying.
     */
    private int duration;
    /**
     * The last path given to isSamePathPlaying; play never updates it.
     */
    private String currentPath;
    /**
     * Time of the last progress report, where zero means none has been sent yet. stopPlayer does
     * not reset it, so it carries over between tracks.
     */
    private long lastProgressUpdate = 0;
    AudioManager audioManager;
    ComponentName mediaButtonReceiver;

    /**
     * The PlayerHelper is created and dropped; no reference to it is kept.
     */
    public JcPlayerService() {
        new PlayerHelper();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers MediaButtonIntentReceiver for hardware media buttons; onDestroy unregisters
        // it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(this,
                MediaButtonIntentReceiver.class);
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }


    /**
     * For URL only the prefix is checked. For RAW the path must parse as an integer resource id,
     * and a parse failure propagates to the caller. RAW and ASSETS close the descriptor opened for
     * the check. An unknown origin shows a toast and returns false.
     */
    private boolean checkSource(String path, AudioOrigin origin) {
        if (origin == AudioOrigin.URL) {
            return path.startsWith("http") || path.startsWith("https");
        } else if (origin == AudioOrigin.RAW) {
            this.descriptor = null;
            this.descriptor = this.getApplicationContext().getResources().openRawResourceFd(Integer.parseInt(path));
            boolean found = this.descriptor != null;
            closeDescriptor();
            return found;
        } else if (origin == AudioOrigin.ASSETS) {
            try {
                this.descriptor = null;
                this.descriptor = this.getApplicationContext().getAssets().openFd(path);
                boolean found = this.descriptor != null;
                closeDescriptor();
                return found;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else if (origin == AudioOrigin.FILE_PATH) {
            // A file is checked only for existence on disk; play later hands the same string to
            // MediaPlayer as a Uri.
            return (new File(path)).exists();
        }

        // Reached only for an origin that none of the four branches match, such as null.
        Toast.makeText(this, "UNKNOWN ERROR", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Does nothing when no descriptor is held, and always leaves the field null even if close
     * fails.
     */
    private void closeDescriptor() {
        if (this.descriptor != null) {
            try {
                this.descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.descriptor = null;
        }
    }

    /**
     * Only a URL origin throws to the caller, so in that case playlist listeners are not told
     * anything. The other origins log their exception locally and then pass the current audio to
     * each playlist listener.
     */
    private void reportSourceError(String path, AudioOrigin origin) {
        if (origin == AudioOrigin.URL) {
            throw new InvalidUrlException(path);
        }
        if (origin == AudioOrigin.RAW) {
            try {
                throw new InvalidRawFileIdException(path);
            } catch (InvalidRawFileIdException e) {
                e.printStackTrace();
            }
        }
        if (origin == AudioOrigin.ASSETS) {
            try {
                throw new InvalidAssetFileException(path);
            } catch (InvalidAssetFileException e) {
                e.printStackTrace();
            }
        }
        if (origin == AudioOrigin.FILE_PATH) {
            try {
                throw new InvalidFilePathException(path);
            } catch (InvalidFilePathException e) {
                e.printStackTrace();
            }
        }
        if (listeners != null) {
            for (JcPlayerView.PlaylistListener listener : listeners) {
                listener.onItemLoaded(currentAudio);
            }
        }
    }

    /**
     * Starts a new thread on each call. It loops while playing is true, reports the position to
     * both listeners, and exits on its own once playing turns false.
     */
    private void startProgressUpdates() {
        Thread t = new Thread() {
            @Override
            public void run() {
                while (playing) {
                    try {
                        // Reports once more than 500 ms have passed: with the last report at 1000
                        // and now at 1501, it sends and stores 1501. The else branch sends the
                        // very first report at once.
                        if ((lastProgressUpdate != 0) && (System.currentTimeMillis() - lastProgressUpdate > 500)) {
                            lastProgressUpdate = System.currentTimeMillis();
                            if (listener != null) {
                                listener.onProgress(mediaPlayer.getCurrentPosition());
                            }
                            if (secondaryListener != null) {
                                secondaryListener.onProgress(mediaPlayer.getCurrentPosition());
                            }

                        } else if (lastProgressUpdate == 0) {
                            lastProgressUpdate = System.currentTimeMillis();
                            if (listener != null) {
                                listener.onProgress(mediaPlayer.getCurrentPosition());
                            }
                            if (secondaryListener != null) {
                                secondaryListener.onProgress(mediaPlayer.getCurrentPosition());
                            }
                        }
                    } catch (IllegalStateException | NullPointerException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        t.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Takes effect only on API 23 and later; on older versions, or when there is no player,
     * nothing happens.
     */
    public void setSpeed2(float speed) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer != null) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            }
        }
    }

    /**
     * Releases the player first, so onDestroy later finds it already null.
     */
    public void stopService() {
        stopPlayer();
        stopSelf();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The player is released here only when stopOnCompletion is false; with the default of
        // true it is kept. Both listeners are told in either case.
        if (!stopOnCompletion) {
            stopPlayer();
        }

        if (listener != null) {
            listener.onCompletion();
        }

        if (secondaryListener != null) {
            secondaryListener.onCompletion();
        }
    }

    /**
     * Returns 0 when no player exists, for example after stopPlayer.
     */
    public long getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public JcAudio getCurrentAudio() {
        return currentAudio;
    }

    /**
     * Listeners are notified even when there is no player. Setting playing to false ends the
     * progress thread's loop.
     */
    public void pause(JcAudio jcAudio) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            duration = mediaPlayer.getDuration();
            mediaPlayer.getCurrentPosition();
            playing = false;
        }
        if (listener != null) {
            listener.onPaused();
        }
        if (secondaryListener != null) {
            secondaryListener.onPaused();
        }
    }

    public void play(final JcAudio jcAudio) {
        // A null audio or a null path is ignored without notifying anyone.
        if (jcAudio != null && jcAudio.getPath() != null) {
            // Both fields are updated before the source check, so even a rejected audio becomes
            // current.
            previousAudio = currentAudio;
            currentAudio = jcAudio;
            if (checkSource(jcAudio.getPath(), jcAudio.getOrigin())) {
                try {
                    // With no player, build one for the source and prepare it asynchronously;
                    // onPrepared then starts playback.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        if (jcAudio.getOrigin() == AudioOrigin.URL) {
                            mediaPlayer.setDataSource(jcAudio.getPath());
                        } else if (jcAudio.getOrigin() == AudioOrigin.RAW) {
                            this.descriptor = null;
                            this.descriptor = this.getApplicationContext().getResources().openRawResourceFd(Integer.parseInt(jcAudio.getPath()));
                            if (this.descriptor == null) {
                                return;
                            }
                            // The descriptor is closed once setDataSource has taken its file
                            // descriptor, offset and length.
                            mediaPlayer.setDataSource(this.descriptor.getFileDescriptor(), this.descriptor.getStartOffset(), this.descriptor.getLength());
                            this.descriptor.close();
                            this.descriptor = null;
                        } else if (jcAudio.getOrigin() == AudioOrigin.ASSETS) {
                            this.descriptor = null;
                            this.descriptor = this.getApplicationContext().getAssets().openFd(jcAudio.getPath());
                            mediaPlayer.setDataSource(this.descriptor.getFileDescriptor(), this.descriptor.getStartOffset(), this.descriptor.getLength());
                            this.descriptor.close();
                            this.descriptor = null;
                        } else if (jcAudio.getOrigin() == AudioOrigin.FILE_PATH) {
                            mediaPlayer.setDataSource(this.getApplicationContext(), Uri.parse(jcAudio.getPath()));
                        }

                        mediaPlayer.prepareAsync();
                        // Set so that stopPlayer and a repeated play call know not to stop or
                        // start a player that is still preparing.
                        preparing = true;
                        mediaPlayer.setOnPreparedListener(this);
                        mediaPlayer.setOnBufferingUpdateListener(this);
                        mediaPlayer.setOnCompletionListener(this);
                        mediaPlayer.setOnErrorListener(this);
                    } else if (playing) {
                        stopPlayer();
                        play(jcAudio);
                        return;
                    } else {
                        // The player is paused, so resume only when there is no previous audio or
                        // the path is unchanged. For example, pausing track A and playing A again
                        // resumes at the same position, while playing B releases the player and
                        // rebuilds it.
                        if (previousAudio == null || previousAudio.getPath().equals(jcAudio.getPath())) {
                            // Starting before preparation ends would be invalid, so playback is
                            // left to onPrepared.
                            if (preparing) {
                                return;
                            }
                            mediaPlayer.start();
                            playing = true;
                            if (listener != null) {
                                listener.onReady();
                            }
                        } else {
                            stopPlayer();
                            play(jcAudio);
                            return;
                        }
                    }
                } catch (IOException e) {
                    Toast.makeText(this, "Sorry, Something went wrong!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    closeDescriptor();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    return;
                }
                // Not reached after an IOException, which releases the player that was never
                // given a source.
                startProgressUpdates();

                // Reached for both a new player and a resume. For a new player, playing is still
                // false, so the thread just started exits at once and onPrepared starts another.
                // Listeners also hear onPlayStarted before preparation ends.
                if (listener != null) {
                    listener.onPlayStarted();
                }
                if (secondaryListener != null) {
                    secondaryListener.onPlayStarted();
                }
            } else {
                // An invalid source shows its path in a toast; for a URL origin, reportSourceError
                // then throws to the caller.
                Toast.makeText(this, "PATH ERROR: " + jcAudio.getPath(), Toast.LENGTH_SHORT).show();
                reportSourceError(jcAudio.getPath(), jcAudio.getOrigin());
            }
        }
    }

    /**
     * A first or different path is stored and returns false, and a different path also stops the
     * player. The same path, ignoring case ("a.mp3" then "A.MP3"), reports the playing state and
     * duration through onPrepared. It returns true only while the player is playing.
     */
    public boolean isSamePathPlaying(String path) {
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = path;
        } else if (currentPath.equalsIgnoreCase(path)) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onPrepared(true, duration);
                }
                return true;
            } else if (listener != null) {
                listener.onPrepared(false, duration);
                return false;
            }
            return false;
        } else {
            currentPath = path;
            stopPlayer();
        }
        return false;
    }

    public void addAudioListener(JcPlayerView.PlaylistListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are detected with equals and skipped.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are notified and cleared before the player is released, so later callbacks
        // from this instance find them null.
        if (secondaryListener != null) {
            secondaryListener.onDestroy();
            secondaryListener = null;
        }
        if (listener != null) {
            listener.onDestroy();
            listener = null;
        }
        if (audioManager != null) {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
        }
        // Clearing playing first ends the progress thread's loop before the player is released.
        playing = false;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only the primary listener hears about the error. Returning true marks it handled, so
        // MediaPlayer does not also call onCompletion.
        Toast.makeText(this, getString(R.string.msg_play_failed), Toast.LENGTH_SHORT).show();
        stopPlayer();
        if (listener != null) {
            listener.onError();
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playing is set before the progress thread starts so that its loop actually runs.
        mp.start();
        preparing = false;
        playing = true;
        duration = mp.getDuration();
        mp.getCurrentPosition();
        startProgressUpdates();

        if (listener != null) {
            // currentAudio is the audio passed to the most recent play call.
            listener.onTitleChanged(currentAudio.getTitle());
            listener.onTrackChanged(currentAudio.getTitle(), mp.getDuration());
        }

        if (secondaryListener != null) {
            secondaryListener.onTitleChanged(currentAudio.getTitle());
            secondaryListener.onTrackChanged(currentAudio.getTitle(), mp.getDuration());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY, the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    public void setSecondaryListener(JcPlayerView.PlayerServiceListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    public void setListener(JcPlayerView.PlayerServiceListener listener) {
        this.listener = listener;
    }

    /**
     * The position is in milliseconds and is ignored when no player exists.
     */
    public void seekTo(int i) {
        Log.d("time = ", Integer.toString(i));
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
        }
    }

    public void setStopOnCompletion(boolean stopOnCompletion) {
        this.stopOnCompletion = stopOnCompletion;
    }

    /**
     * Can be called repeatedly: with no player it only clears the flags. stop is skipped while
     * preparing, but release is always called.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            if (!preparing) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
        preparing = false;
    }

    /**
     * Gives bound clients in the same process direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public JcPlayerService getService() {
            return JcPlayerService.this;
        }
    }

}
