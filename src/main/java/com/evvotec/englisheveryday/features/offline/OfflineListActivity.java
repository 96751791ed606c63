/*
 * Screen that hosts the offline news list, adds a banner ad when allowed and rebuilds itself when
 * night mode changes. It registers with the default EventBus in onCreate and unregisters in
 * onDestroy, so onNightModeUpdate only fires while the activity exists.
 */
package com.evvotec.englisheveryday.features.offline;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.events.NightModeEvent;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.utils.common.AdsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OfflineListActivity extends BaseActivity {

    @Override
    protected void onPostResume2() {
        // Both checks must pass: ad-free users, and devices where AdsHelper refuses, get no banner
        // and the container stays empty.
        if (!App.isAdFree()) {
            if (AdsHelper.canShowAds(this)) {
                FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
                adContainer.addView(BannerAdManager.getInstance().loadBannerAd(this, RemoteConfigManager.getInstance().getAdmobBannerNewsId()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_list_video);
        // After recreation the FragmentManager restores the earlier fragment by itself, so adding
        // one only on first creation avoids stacking two.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Created without arguments, so the fragment's audio flag keeps its default false and
            // the non-audio list is loaded.
            OfflineListFragment fragment = new OfflineListFragment();
            ft.replace(R.id.content_layout, fragment);
            ft.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onNightModeUpdate(NightModeEvent event) {
        // recreate() destroys and rebuilds the activity, so its layout is inflated again under the
        // new mode.
        recreate();
    }

}
