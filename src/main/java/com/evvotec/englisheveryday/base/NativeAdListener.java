package com.evvotec.englisheveryday.base;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

/**
 * Implement this interface to be notified of native ad load
 */
public interface NativeAdListener {
    /**
     * ReadingTabFragment passes the ads on only if its adapter already exists.
     */
    void onNativeAdsLoaded(List<NativeAd> nativeAds);
}
