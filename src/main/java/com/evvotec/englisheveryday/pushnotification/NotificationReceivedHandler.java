/*
 * Reacts to a received push even before any tap. A become_pro payload carries an expiry that is
 * saved as the purchase configuration, but only when its userId matches the signed-in user.
 */
package com.evvotec.englisheveryday.pushnotification;

import com.onesignal.OneSignal;
import com.onesignal.OSNotification;
import com.evvotec.englisheveryday.entities.PurchaseConfig;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;

import org.json.JSONObject;

/**
 * Handle notification received, even if user did not tap it
 */

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler{
    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;
        if (data != null && data.has("noti_type") && data.optString("noti_type", "").equals("become_pro")) {
            String userId = data.optString("userId", "");
            String packageExpiredTime = data.optString("expired", "");

            PurchaseConfig packageConfig = new PurchaseConfig();
            packageConfig.setPackageExpiredTime(packageExpiredTime);

            // A missing expired key is passed on as an empty string, and whether that gets saved
            // depends on how PurchaseConfig stores it.
            if (userId.equals(AuthHelper.getUserId())
                    && packageConfig.getPackageExpiredTime() != null) {
                AppPreferences.getInstance().setPurchaseConfig(packageConfig);
            }
        }
    }

}
