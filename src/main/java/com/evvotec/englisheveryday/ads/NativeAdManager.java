/*
 * Loads a batch of up to five native ads through one AdLoader and hands them out in round-robin
 * order. loadNativeAds replaces the loader and starts the request. Each ad that arrives is
 * appended to a shared list. Once the loader reports that loading has finished, whether the last
 * response was an ad or a failure, every registered listener receives the whole list. getNativeAds
 * and nextNativeAd return null until a load has been started and has finished.
 */
package com.evvotec.englisheveryday.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.base.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {
    private static NativeAdManager instance;

    private AdLoader adLoader;
    private List<NativeAdListener> listeners = new ArrayList<>();
    private List<NativeAd> nativeAds = new ArrayList<>();

    /**
     * Position in nativeAds of the next ad to hand out; nextNativeAd wraps it back to 0.
     */
    private int index = 0;

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        if (instance == null)
            instance = new NativeAdManager();
        return instance;
    }

    public void addListener(NativeAdListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void clearListeners() {
        if (listeners != null)
            listeners.clear();
    }

    public List<NativeAd> getNativeAds() {
        if (adLoader != null && !adLoader.isLoading())
            return nativeAds;
        return null;
    }

    /**
     * Example: with 3 ads and index at 3, index resets to 0, ad 0 is returned and index becomes 1.
     * An empty list also yields null.
     */
    public NativeAd nextNativeAd() {
        if (adLoader != null && !adLoader.isLoading()) {
            if (nativeAds != null && nativeAds.size() > 0) {
                if (index >= nativeAds.size())
                    index = 0;
                NativeAd nativeAd = nativeAds.get(index);
                index++;
                return nativeAd;
            }
        }
        return null;
    }

    public void loadNativeAds() {
        String adsId = RemoteConfigManager.getInstance().getAndroidNativeAdmobId();
        adLoader = new AdLoader.Builder(App.getContext(), adsId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // loadNativeAds does not empty this list, so ads from earlier loads stay
                        // in the rotation unless clearAds is called.
                        nativeAds.add(nativeAd);

                        // isLoading stays true until the last requested ad has arrived or failed,
                        // so listeners are called only when the batch is complete, not for each
                        // ad.
                        if (!adLoader.isLoading()) {
                            if (listeners != null) {
                                for (NativeAdListener listener : listeners) {
                                    listener.onNativeAdsLoaded(nativeAds);
                                }
                            }
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failure that ends the batch still notifies listeners, passing whatever
                        // ads did load, which may be none.
                        if (!adLoader.isLoading()) {
                            if (listeners != null) {
                                for (NativeAdListener listener : listeners) {
                                    listener.onNativeAdsLoaded(nativeAds);
                                }
                            }
                        }
                    }

                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        // Asks for up to five ads in one request; each one arrives separately through
        // onNativeAdLoaded.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);

    }

    public void removeListener(NativeAdListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * Drops the loaded ads, so the rotation starts afresh with the next load.
     */
    public void clearAds() {
        nativeAds.clear();
        index = 0;
    }

}
