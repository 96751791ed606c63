// Stands in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not served): the SDK's settings.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    /** No ad network to reach: every later load fails with no fill. */
    public static void initialize(Context context) {
    }

    public static void setAppMuted(boolean muted) {
    }
}
