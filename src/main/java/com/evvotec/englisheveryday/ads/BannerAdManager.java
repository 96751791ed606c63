/*
 * Keeps one shared smart-banner AdView for the whole app and hands it to callers to place in their
 * layouts. The first call to loadBannerAd builds the view with the application context, takes the
 * ad unit id from RemoteConfigManager and starts a load. Later calls return that same view.
 * clearBanner drops it, so the next loadBannerAd builds and loads a new one.
 */
package com.evvotec.englisheveryday.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;

public class BannerAdManager {
    private static BannerAdManager instance;
    /**
     * Static, so every caller shares this one view until clearBanner sets it back to null.
     */
    private static AdView bannerView;

    private BannerAdManager() {
    }

    public static BannerAdManager getInstance() {
        if (instance == null)
            instance = new BannerAdManager();
        return instance;
    }

    public AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Registers four device ids with the request builder as test devices.
        builder.addTestDevice("A7E0187234CD0A77BFF528B6E6F791F6");
        builder.addTestDevice("73CAE01531FC7F44BBC9A2E69DC36F97");
        builder.addTestDevice("61DD1280D9B6012F470ED5C6D02A142C");
        builder.addTestDevice("67B8D40C7904A777281499DCBA26B5F7");
        return builder.build();
    }

    public AdView loadBannerAd(Context context, String idAds) {
        if (bannerView == null) {
            bannerView = new AdView(App.getContext());
            bannerView.setAdSize(AdSize.SMART_BANNER);
            bannerView.setAdUnitId(RemoteConfigManager.getInstance().getAdmobBannerNewsId());
            bannerView.loadAd(BannerAdManager.getInstance().buildAdRequest());
        } else {
            // A View can have only one parent, so the reused banner is detached from its old
            // container before it is returned for adding elsewhere.
            if (bannerView.getParent() != null)
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        return bannerView;

    }

    public void clearBanner(){
        bannerView = null;
    }
}
