/*
 * Callback for when a subscription is switched on or off by id.
 */
package com.evvotec.englisheveryday.features.video.youryoutube;

public interface OnSubscriptionToggledListener {
    void onSubscriptionToggled(String subscriptionId, boolean subscribe);
}
