// Stands in for Play Billing 3's BillingFlowParams (billing 3.x is not served; no Play store here); the stand-in answers unpaid:
// the parameters of a billing flow, which the store-less BillingClient never starts.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;
    private String oldSku;
    private String oldSkuPurchaseToken;
    private int replaceSkusProrationMode;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            params.oldSku = oldSku;
            params.oldSkuPurchaseToken = purchaseToken;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int replaceSkusProrationMode) {
            params.replaceSkusProrationMode = replaceSkusProrationMode;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
