/*
 * Posts a reading reminder when its broadcast arrives and the user has not read news for long
 * enough. showReminderNotification builds the notification on a high-importance channel, picks the
 * title and message from string arrays through indexes kept by AppPreferences, and opens
 * MainActivity on tap. onReceive holds a partial wake lock during the check and resets the
 * last-read time so the same gap does not remind twice.
 */
package com.evvotec.englisheveryday.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.utils.common.SdkInfo;

/**
 * Shows the reading reminder notification
 */
public class RemindReceiver extends BroadcastReceiver {

    public static void showReminderNotification(final Context context) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O, and re-creating an existing channel id does not
        // duplicate it, so this can run on every reminder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("4english-r",
                    "Reminder",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        String[] titles = context.getResources().getStringArray(R.array.push_title);
        String[] messages = context.getResources().getStringArray(R.array.push_msg);

        // The index comes from AppPreferences given the array length, and it is tracked separately
        // for titles and messages.
        String title = titles[AppPreferences.getInstance().nextPushTitleIndex(titles.length)];
        String message = messages[AppPreferences.getInstance().nextPushMsgIndex(messages.length)];

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "4english-r");
        builder.setContentTitle(title);
        builder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        builder.setContentText(message);
        builder.setSmallIcon(SdkInfo.isLollipopOrLater() ? R.drawable.ic_stat_logo : R.mipmap.ic_launcher);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across reminders.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setAutoCancel(true);

        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // -1 equals DEFAULT_ALL: sound, vibration and lights.
        builder.setDefaults(-1);

        // The fixed id 1 means a new reminder replaces one that is still showing.
        notificationManager.notify(1, builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RemindReceiver");
        // Keep the CPU awake while deciding whether to remind
        wakeLock.acquire();

        // For example, with 24 configured hours the gap must reach 86,400,000 ms since the last
        // read.
        long lastTime = AppPreferences.getInstance().getLastTimeReadNews();
        // Only show reminder if:
        // 1. A last read time is recorded (lastTime > 0)
        // 2. Reminding is enabled
        // 3. The configured number of hours has passed since lastTime
        if (lastTime > 0
                && AppPreferences.getInstance().isEnableReminder()
                && (System.currentTimeMillis() - lastTime) >= (AppPreferences.getInstance().getIgnoreReminderHours() * 60 * 60 * 1000)) {

            // Zeroing the last read time means no further reminder until a new read time is
            // recorded.
            AppPreferences.getInstance().setLastTimeReadNews(0L);
            showReminderNotification(context);

        }
        wakeLock.release();
    }
}
