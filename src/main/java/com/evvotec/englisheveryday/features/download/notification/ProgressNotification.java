/*
 * Draws download progress into a custom RemoteViews layout and posts it as an ongoing notification
 * through the parent's show. On every updateProgress call it rebuilds the cancel broadcast and the
 * label text. The layout and the builder are created on the first call and reused on later calls.
 * Each call then builds a fresh Notification from the builder and posts it under the parent's id.
 */
package com.evvotec.englisheveryday.features.download.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.utils.common.SdkInfo;

public class ProgressNotification extends DownloadNotification {
    /**
     * Built on the first update and kept, so later updates only swap in the refreshed views.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * Holds the label, progress bar and cancel button. It is created once and then updated in
     * place.
     */
    private RemoteViews mRemoteViews;

    @Override
    public synchronized void updateProgress(long currentPercent, long maxPercent) {
        // The cancel button sends this action as a broadcast, carrying which dictionary the
        // notification belongs to.
        Intent intent = new Intent("action.cancel.notification");
        intent.putExtra("isoxford", isOxford);
        // Request code 1102 with FLAG_UPDATE_CURRENT makes an existing matching pending intent
        // take the newest isoxford extra instead of keeping the old one.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(service, 1102,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String percentage;
        // Avoids dividing by zero. A zero maximum shows 0%.
        if (maxPercent == 0) {
            percentage = "0%";
        } else {
            // Integer division truncates. For example, current 37 and max 150 give 3700 / 150 =
            // 24, shown as "24%".
            percentage = currentPercent * 100 / maxPercent + "%";
        }
        String notificationText;
        // Only a positive maximum gets text with a percentage. A zero or negative maximum uses the
        // wording without a number.
        if (maxPercent > 0) {
            if (isOxford) {
                notificationText = String.format(service.getString(R.string.download_ox_percent), percentage);
            } else {
                notificationText = String.format(service.getString(R.string.download_av_percent), percentage);
            }
        } else {
            if (isOxford) {
                notificationText = service.getString(R.string.download_ox_no_percent);
            } else {
                notificationText = service.getString(R.string.download_av_no_percent);
            }
        }
        if (mRemoteViews == null) {
            mRemoteViews = new RemoteViews(service.getPackageName(), R.layout.notification);
            mRemoteViews.setTextViewText(R.id.dict_name, notificationText);
            // A negative maximum switches the bar to indeterminate mode. Otherwise the bar shows
            // current out of max.
            mRemoteViews.setProgressBar(R.id.progressBar, (int) maxPercent, (int) currentPercent,
                    maxPercent < 0);
            mRemoteViews.setOnClickPendingIntent(R.id.btn_cancel, cancelPendingIntent);
        } else {
            mRemoteViews.setOnClickPendingIntent(R.id.btn_cancel, cancelPendingIntent);
            mRemoteViews.setTextViewText(R.id.dict_name, notificationText);
            mRemoteViews.setProgressBar(R.id.progressBar, (int) maxPercent,
                    (int) currentPercent, maxPercent < 0);
        }
        // The channel id must match the one the parent creates in createChannel, or the
        // notification would target a missing channel on Android O and later.
        if (mBuilder == null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "4ETudien");
            int icon = SdkInfo.isLollipopOrLater() ? R.drawable.ic_stat_logo : R.mipmap.ic_launcher;
            builder.setSmallIcon(icon);
            builder.setColor(ContextCompat.getColor(service, R.color.color_primary_text));
            builder.setCategory(Notification.CATEGORY_SERVICE);
            builder.setPriority(isOxford ? NotificationCompat.PRIORITY_MAX : NotificationCompat.PRIORITY_HIGH);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setContent(mRemoteViews);
            // Ongoing, so the user cannot swipe it away. It is removed only through cancel.
            builder.setOngoing(true);
            mBuilder = builder;
        } else {
            NotificationCompat.Builder builder = mBuilder;
            builder.setContent(mRemoteViews);
        }
        show(mBuilder.build());
    }

}
