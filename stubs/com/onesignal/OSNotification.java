// Stands in for com.onesignal.OSNotification (OneSignal 3.x, not served).
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
