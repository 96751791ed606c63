// Stands in for Play Billing 3's PurchasesUpdatedListener (billing 3.x is not served; no Play store here); the stand-in answers unpaid:
// told the outcome of a billing flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
