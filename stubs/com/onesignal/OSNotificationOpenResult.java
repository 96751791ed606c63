// Stands in for com.onesignal.OSNotificationOpenResult (OneSignal 3.x, not served).
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
