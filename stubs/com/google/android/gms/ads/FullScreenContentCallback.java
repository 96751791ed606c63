// Stands in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads SDK, not served): what happens to a shown full-screen ad (none is shown here).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
