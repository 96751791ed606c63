// Stands in for Play Billing 3's SkuDetailsResponseListener (billing 3.x is not served; no Play store here); the stand-in answers unpaid:
// told the products a SKU details query found.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
