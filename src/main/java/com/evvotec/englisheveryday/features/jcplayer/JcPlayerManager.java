package com.evvotec.englisheveryday.features.jcplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.features.jcplayer.error.EmptyPlaylistException;

import java.util.List;

/**
 * Plays a JcPlayerView's playlist through JcPlayerService. The service is started and bound with
 * the application context, so it can outlive the screen; commands given before it is connected
 * wait for the connection. The manager made last is the one the notification and media-button
 * receivers reach through getInstance.
 */
public class JcPlayerManager {
    private static final String CHANNEL_ID = "4english-player";
    private static final int NOTIFICATION_ID = 1203;
    private static JcPlayerManager instance;

    private final Context context;
    private final List<JcAudio> playlist;
    private final JcPlayerView.PlayerServiceListener serviceListener;
    private final String url;
    private JcPlayerView.PlaylistListener playlistListener;
    private JcPlayerService service;
    private boolean bound;
    private boolean playWhenConnected;
    private boolean playing;
    private int currentIndex;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((JcPlayerService.LocalBinder) binder).getService();
            service.setListener(serviceListener);
            if (playlistListener != null) {
                service.addAudioListener(playlistListener);
            }
            // A service still holding this url's audio reports its state to the view.
            service.isSamePathPlaying(url);
            if (playWhenConnected) {
                playWhenConnected = false;
                service.play(playlist.get(currentIndex));
                updateNotification();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            playing = false;
        }
    };

    /**
     * url names what is played (for example the news id), so a recreated screen can find out
     * whether the running service is still playing it; restored tells that the screen is such a
     * recreation, which needs no other handling here.
     */
    public JcPlayerManager(Context context, boolean restored, List<JcAudio> playlist,
                           JcPlayerView.PlayerServiceListener serviceListener, String url) {
        this.context = context.getApplicationContext();
        this.playlist = playlist;
        this.serviceListener = serviceListener;
        this.url = url;
        instance = this;
        bindService();
    }

    public static JcPlayerManager getInstance() {
        return instance;
    }

    private void bindService() {
        if (!bound) {
            Intent intent = new Intent(context, JcPlayerService.class);
            context.startService(intent);
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    private void checkPlaylist() {
        if (playlist == null || playlist.isEmpty()) {
            throw new EmptyPlaylistException();
        }
    }

    public void setPlaylistListener(JcPlayerView.PlaylistListener playlistListener) {
        this.playlistListener = playlistListener;
        if (service != null) {
            service.addAudioListener(playlistListener);
        }
    }

    public List<JcAudio> getPlaylist() {
        return playlist;
    }

    /**
     * The item the service has loaded, or null before anything was played.
     */
    public JcAudio getCurrentAudio() {
        return service == null ? null : service.getCurrentAudio();
    }

    /**
     * Plays (or resumes) the current playlist item.
     */
    public void play() {
        checkPlaylist();
        playing = true;
        if (service == null) {
            playWhenConnected = true;
            bindService();
        } else {
            service.play(playlist.get(currentIndex));
            updateNotification();
        }
    }

    public void playNext() {
        checkPlaylist();
        currentIndex = (currentIndex + 1) % playlist.size();
        play();
    }

    public void playPrevious() {
        checkPlaylist();
        currentIndex = (currentIndex - 1 + playlist.size()) % playlist.size();
        play();
    }

    public void pause() {
        playing = false;
        playWhenConnected = false;
        if (service != null) {
            service.pause(service.getCurrentAudio());
            updateNotification();
        }
    }

    public void togglePlayPause() {
        if (playing) {
            pause();
        } else {
            play();
        }
    }

    public boolean isAudioPlaying() {
        return playing;
    }

    /**
     * Position in milliseconds.
     */
    public void seek(int position) {
        if (service != null) {
            service.seekTo(position);
        }
    }

    public long getPosition() {
        return service == null ? 0 : service.getCurrentPosition();
    }

    /**
     * Throws when the platform cannot change the speed. Before the service is connected nothing is
     * applied; the view applies its speed again when the track is ready.
     */
    public void setSpeed(float speed) throws Exception {
        if (service != null) {
            service.setSpeed2(speed);
        }
    }

    /**
     * With repeat on, the player is freed at the end of a track so the next one starts afresh.
     */
    public void setRepeat(boolean repeat) {
        if (service != null) {
            service.setStopOnCompletion(!repeat);
        }
    }

    /**
     * Stops and frees the MediaPlayer; the next play prepares the item again.
     */
    public void stopPlayback() {
        playing = false;
        playWhenConnected = false;
        if (service != null) {
            service.stopPlayer();
        }
    }

    public void stopAudio(boolean removeNotification) {
        stopPlayback();
        if (removeNotification) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }

    public void stop() {
        stopAudio(true);
    }

    /**
     * Unbinds and stops the service. A later play starts and binds it again.
     */
    public void destroy() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        if (service != null) {
            service.stopService();
            service = null;
        }
        playing = false;
    }

    /**
     * For good: stops the audio, removes the notification and the service.
     */
    public void releaseService() {
        stopAudio(true);
        destroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Shows (or refreshes) the player notification: the title of the current item with a play or
     * pause action, and stop when it is swiped away; the actions reach JcPlayerNotificationReceiver.
     */
    public void updateNotification() {
        JcAudio audio = getCurrentAudio();
        if (audio == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.podcast), NotificationManager.IMPORTANCE_LOW));
        }
        int icon = playing ? R.drawable.ic_button_pause_svg : R.drawable.ic_play_video_svg;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_logo)
                .setContentTitle(audio.getTitle())
                .addAction(icon, null, actionIntent(playing ? "PAUSE" : "PLAY", 0))
                .setDeleteIntent(actionIntent("STOP", 1))
                .setOngoing(playing);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent actionIntent(String action, int requestCode) {
        Intent intent = new Intent(context, JcPlayerNotificationReceiver.class).putExtra("ACTION", action);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
