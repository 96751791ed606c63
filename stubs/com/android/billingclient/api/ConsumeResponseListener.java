// Stands in for Play Billing 3's ConsumeResponseListener (billing 3.x is not served; no Play store here); the stand-in answers unpaid:
// told the outcome of consuming a purchase.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
