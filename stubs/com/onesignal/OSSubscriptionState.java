// Stands in for com.onesignal.OSSubscriptionState (OneSignal 3.x, not served): the push token and player id
// of this installation.
package com.onesignal;

public class OSSubscriptionState {
    private final String pushToken;
    private final String userId;

    OSSubscriptionState(String pushToken, String userId) {
        this.pushToken = pushToken;
        this.userId = userId;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getUserId() {
        return userId;
    }
}
