package com.evvotec.englisheveryday.pushnotification;

import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import com.app4english.learnenglishwithnews.R;
import com.onesignal.d1;
import com.onesignal.z;
import com.evvotec.englisheveryday.utils.common.SdkInfo;

/**
 * Override OneSignal notification to set a custom color and the app's small icon
 */
public class MyNotificationExtenderService extends z {

    @Override
    protected boolean m(d1 receivedResult) {
        z.a_2 overrideSettings = new z.a_2();
        overrideSettings.a = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder a(NotificationCompat.Builder builder) {
                builder.E(SdkInfo.isLollipopOrLater() ? R.drawable.ic_stat_logo : R.mipmap.ic_launcher);
                builder.j(Color.parseColor("#81C784"));
                return builder;
            }
        };
        k(overrideSettings);
        return true;
    }
}
