// Stands in for com.onesignal.OneSignal (OneSignal 3.x, not served): there is no push service here; the
// installation gets a push token and a player id made at random on first use and kept in its preferences, as
// a registered device has them; tags stay on the device, and posting a notification fails as a request with no
// answer does.
package com.onesignal;

import android.app.AppGlobals;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OneSignal {
    private static final Map<String, String> TAGS = new HashMap<>();

    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;

    private OneSignal() {
    }

    /** Nothing arrives without a push service, so the handlers are only kept. */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        private NotificationOpenedHandler opened;
        private NotificationReceivedHandler received;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public void init() {
            openedHandler = opened;
            receivedHandler = received;
        }
    }


    public static synchronized OSPermissionSubscriptionState getPermissionSubscriptionState() {
        SharedPreferences prefs = AppGlobals.getInitialApplication().getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        if (!prefs.contains("player_id")) {
            byte[] token = new byte[32];
            new SecureRandom().nextBytes(token);
            prefs.edit().putString("push_token", Base64.getUrlEncoder().withoutPadding().encodeToString(token))
                    .putString("player_id", UUID.randomUUID().toString()).commit();
        }
        return new OSPermissionSubscriptionState(new OSSubscriptionState(prefs.getString("push_token", null),
                prefs.getString("player_id", null)));
    }

    public static void sendTag(String key, String value) {
        synchronized (TAGS) {
            TAGS.put(key, value);
        }
    }

    public static void postNotification(String json, PostNotificationResponseHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                handler.onFailure(new JSONObject().put("error", "HTTP no response error"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public interface PostNotificationResponseHandler {
        void onSuccess(JSONObject response);

        void onFailure(JSONObject response);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }
}
