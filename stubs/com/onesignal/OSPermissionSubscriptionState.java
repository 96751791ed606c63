// Stands in for com.onesignal.OSPermissionSubscriptionState (OneSignal 3.x, not served).
package com.onesignal;

/**
 * Only the subscription state, without OneSignal's permission and email states.
 */
public class OSPermissionSubscriptionState {
    private final OSSubscriptionState subscriptionStatus;

    OSPermissionSubscriptionState(OSSubscriptionState subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public OSSubscriptionState getSubscriptionStatus() {
        return subscriptionStatus;
    }
}
