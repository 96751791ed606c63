// Stands in for Play Billing 3's BillingClientStateListener (billing 3.x is not served; no Play store here); the stand-in answers unpaid:
// told when the connection to the (absent) store is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
