// Stands in for com.onesignal.OSNotificationPayload (OneSignal 3.x, not served).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
