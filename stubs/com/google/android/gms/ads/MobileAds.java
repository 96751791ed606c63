// Stands in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not served): the SDK's settings.
package com.google.android.gms.ads;

public class MobileAds {
    private MobileAds() {
    }

    public static void setAppMuted(boolean muted) {
    }
}
