/*
 * Opens MainActivity when the user taps a push, copying selected keys from the payload's
 * additional data into intent extras according to noti_type. The activity is started from the
 * application context, which needs the new-task flag. Reorder-to-front brings an existing instance
 * forward rather than stacking another one.
 */
package com.evvotec.englisheveryday.pushnotification;

import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.features.main.MainActivity;

import org.json.JSONObject;

/**
 * Handle notification when it was clicked/opened by user
 */

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        Intent i = new Intent(App.getAppContext(), MainActivity.class);
        // Without additional data, or with an unrecognised noti_type, the activity opens with no
        // extras.
        if (data != null) {
            // Branches are checked in order. Any payload with both noti_type and news_id takes
            // this first branch whatever its type, so later types must not carry news_id to reach
            // their own branch.
            if (data.has("noti_type") && (data.has("news_id"))) {
                i.putExtra("noti_type", data.optString("noti_type", ""));
                i.putExtra("news_id", data.optString("news_id", ""));
            } else if (data.has("noti_type") && data.optString("noti_type", "").equals("invite_friend")) {
                i.putExtra("noti_type", data.optString("noti_type", ""));
            } else if (data.has("noti_type") && data.optString("noti_type", "").equals("video")) {
                i.putExtra("noti_type", data.optString("noti_type", ""));
                i.putExtra("video_id", data.optString("video_id", ""));
                i.putExtra("video_thumb", data.optString("video_thumb", ""));
                i.putExtra("video_name", data.optString("video_name", ""));
                i.putExtra("video_duration", data.optString("video_duration", ""));
            } else if (data.has("noti_type") && data.optString("noti_type", "").equals("review_vocab")) {
                i.putExtra("noti_type", data.optString("noti_type", ""));
                i.putExtra("mode", data.optString("mode", ""));
                i.putExtra("review_state", data.optString("review_state", ""));
                i.putExtra("folder_id", data.optString("folder_id", ""));
                i.putExtra("parent_id", data.optString("parent_id", ""));
                i.putExtra("word_id", data.optString("word_id", ""));
                i.putExtra("noti_id", data.optString("noti_id", ""));
                // downloaded_vocab is read as a boolean that defaults to false, and every other
                // field defaults to an empty string.
                i.putExtra("downloaded_vocab", data.optBoolean("downloaded_vocab", false));
            }
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        App.getAppContext().startActivity(i);
    }

}
