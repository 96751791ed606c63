/*
 * Changes how OneSignal displays each incoming push. The extender sets the small icon, using the
 * status-bar icon on Lollipop and later and the launcher icon before that, and sets a fixed accent
 * colour, then displays the notification itself.
 */
package com.evvotec.englisheveryday.pushnotification;

import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import com.app4english.learnenglishwithnews.R;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.NotificationExtenderService;
import com.evvotec.englisheveryday.utils.common.SdkInfo;

/**
 * Override OneSignal notification to set a custom color and the app's small icon
 */
public class MyNotificationExtenderService extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                builder.setSmallIcon(SdkInfo.isLollipopOrLater() ? R.drawable.ic_stat_logo : R.mipmap.ic_launcher);
                builder.setColor(Color.parseColor("#81C784"));
                return builder;
            }
        };
        displayNotification(overrideSettings);
        // Returning true tells OneSignal the notification was handled here, so it does not display
        // its own copy.
        return true;
    }
}
