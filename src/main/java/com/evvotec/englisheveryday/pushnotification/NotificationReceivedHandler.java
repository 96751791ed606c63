package com.evvotec.englisheveryday.pushnotification;

import com.onesignal.v1;
import com.onesignal.x0;
import com.evvotec.englisheveryday.entities.PurchaseConfig;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;

import org.json.JSONObject;

/**
 * Handle notification received, even if user did not tap it
 */

public class NotificationReceivedHandler implements v1.b0{
    @Override
    public void a(x0 notification) {
        JSONObject data = notification.a.e;
        if (data != null && data.has("noti_type") && data.optString("noti_type", "").equals("become_pro")) {
            String userId = data.optString("userId", "");
            String packageExpiredTime = data.optString("expired", "");

            PurchaseConfig packageConfig = new PurchaseConfig();
            packageConfig.setPackageExpiredTime(packageExpiredTime);

            if (userId.equals(AuthHelper.getUserPhone())
                    && packageConfig.getPackageExpiredTime() != null) {
                AppPreferences.getInstance().setPurchaseConfig(packageConfig);
            }
        }
    }

}
