/*
 * Hosts the video list of one subscribed channel. The channel id, title and thumbnail come from
 * intent extras and are passed to a ChannelVideosFragment placed in the content layout. After
 * resuming, a banner ad is added to the ad container unless the user is premium.
 */
package com.evvotec.englisheveryday.features.video.youryoutube;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.activity.BaseActivity;

public class ListVideoSubscribedActivity extends BaseActivity {

    @Override
    protected void onPostResume2() {
        // Premium users get no banner, so the container stays empty.
        if (!App.isPremium()) {
            FrameLayout adContainer = findViewById(R.id.ad_container);
            adContainer.addView(BannerAdManager.getInstance().loadBannerAd(this, RemoteConfigManager.getInstance().getAdmobBannerVideoId()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_video);

        // All three extras are read from the intent's extras bundle; the fragment receives them in
        // the order id, thumbnail, title.
        final String channelId = getIntent().getExtras().getString("extra_chanel_id");
        final String channelTitle = getIntent().getExtras().getString("extra_chanel_title");
        final String channelThumb = getIntent().getExtras().getString("extra_chanel_thumb");

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on the first creation.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_layout,ChannelVideosFragment.newInstance(channelId, channelThumb, channelTitle));
            transaction.commit();
        }
    }
}
