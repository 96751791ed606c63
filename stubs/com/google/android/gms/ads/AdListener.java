// Stands in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served): what happens to a banner or native ad load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    void failed(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
        onAdFailedToLoad(error);
    }
}
