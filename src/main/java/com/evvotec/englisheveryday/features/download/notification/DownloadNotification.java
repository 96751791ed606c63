/*
 * Base class for the dictionary download notification. init binds the download service, records
 * whether the Oxford dictionary is the one downloading, and on Android O or later creates a
 * low-importance channel. Subclasses build a Notification in updateProgress and hand it to show,
 * which posts it under id 2 for Oxford and 1 otherwise. cancel removes the notification with that
 * same id, so two dictionaries downloading at once keep separate notifications. init must run
 * before show or cancel, because both use the manager that init creates.
 */
package com.evvotec.englisheveryday.features.download.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.features.download.DownloadDictService;

public abstract class DownloadNotification {
    /**
     * Selects the notification id and the Oxford or non-Oxford wording; set by init.
     */
    public boolean isOxford;
    /**
     * Context used for strings, resources and pending intents in subclasses; null until init runs.
     */
    protected DownloadDictService service;
    private NotificationManagerCompat mNotificationManager;

    private void createChannel() {
        String CHANNEL_ID = "4ETudien";
        // The lookup makes repeated init calls keep the existing channel and its settings instead
        // of creating it again.
        if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            CharSequence name = service.getString(R.string.notif_chanel_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(service.getString(R.string.decs_download_notif));
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false); // hide badge
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Synchronized with cancel and the subclass's updateProgress, so the service, flag and manager
     * are never swapped while a notification is being posted or removed.
     */
    public synchronized void init(DownloadDictService s, boolean isOxford) {
        service = s;
        this.isOxford = isOxford;
        mNotificationManager = NotificationManagerCompat.from(service);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    public synchronized void cancel() {
        mNotificationManager.cancel(isOxford ? 2 : 1);
    }

    public abstract void updateProgress(long currentPercent, long maxPercent);

    void show(Notification notification) {
        mNotificationManager.notify(isOxford ? 2 : 1, notification);
    }
}
