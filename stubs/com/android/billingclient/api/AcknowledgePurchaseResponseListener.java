// Stands in for Play Billing 3's AcknowledgePurchaseResponseListener (billing 3.x is not served; no Play store here); the stand-in answers unpaid:
// told the outcome of acknowledging a purchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
