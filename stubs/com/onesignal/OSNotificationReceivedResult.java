// Stands in for com.onesignal.OSNotificationReceivedResult (OneSignal 3.x, not served).
package com.onesignal;

public class OSNotificationReceivedResult {
}
