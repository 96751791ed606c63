/*
 * Hosts one list screen chosen by an integer mode: 0 shows the viewed-news history, 1 shows the
 * same history fragment limited to audio items, and 2 shows news results for a searched word. The
 * static start methods put the mode and word extras that loadExtras reads during onCreate.
 * onSaveInstanceState writes the same keys, so a recreated activity restores them from the bundle
 * instead of the intent. The activity is registered on the default EventBus from onCreate to
 * onDestroy so that a night-mode change recreates it, and non-premium users get a banner ad after
 * resume.
 */
package com.evvotec.englisheveryday.features.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.events.NightModeEvent;
import com.evvotec.englisheveryday.features.brief.WordResultNewsFragment;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HistoryActivity extends BaseActivity {
    /**
     * Defaults to 0, the full news history, when no mode extra is supplied.
     */
    private int mode = 0;
    private String word = "";

    @Override
    protected void onPostResume2() {
        // Premium users get no banner; others get whatever view the banner manager returns for the
        // configured ad unit, added into the ad container.
        if (!App.isPremium()) {
            FrameLayout fmAdContainer = findViewById(R.id.ad_container);
            fmAdContainer.addView(BannerAdManager.getInstance()
                    .loadBannerAd(this, RemoteConfigManager.getInstance().getAdmobBannerVideoId()));
        }
    }

    private void loadExtras(Bundle savedInstanceState) {
        // A saved bundle is preferred so that values written by onSaveInstanceState are used after
        // recreation; getInt returns 0 when the key is absent.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("extra_mode");
        } else {
            mode = getIntent().getIntExtra("extra_mode", 0);
        }
        // Only search mode carries a word; in the other modes word keeps its empty default.
        if (mode == 2) {
            loadSearchWord(savedInstanceState);
        }
    }

    public static void startVideoHistory(Context context) {
        Intent starter = new Intent(context, HistoryActivity.class);
        starter.putExtra("extra_mode", 1);
        context.startActivity(starter);
    }

    public static void startNewsHistory(Context context) {
        Intent starter = new Intent(context, HistoryActivity.class);
        starter.putExtra("extra_mode", 0);
        context.startActivity(starter);
    }

    public static void startWordSearch(Context context, String word) {
        // Only non-premium searches are counted in preferences, while the analytics event is
        // logged for every search.
        if (!App.isPremium()) {
            AppPreferences.getInstance().incrementSearchWordNum();
        }
        EventTracker.logEvent("search_word_in_news");
        Intent starter = new Intent(context, HistoryActivity.class);
        starter.putExtra("extra_mode", 2);
        starter.putExtra("extra_word", word);
        context.startActivity(starter);
    }

    private void loadSearchWord(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            word = savedInstanceState.getString("extra_word");
        } else {
            word = getIntent().getStringExtra("extra_word");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_video);
        EventBus.getDefault().register(this);

        loadExtras(savedInstanceState);

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation; replacing it again would throw away the restored fragment.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Mode 2 picks the word result list, mode 1 the audio-only history, and any other
            // value the full news history.
            fragmentTransaction.replace(R.id.content_layout,
                    mode == 2
                            ? WordResultNewsFragment.newInstanceForWord(word)
                            : mode == 1
                            ? HistoryNewsFragment.newInstance(true)
                            : HistoryNewsFragment.newInstance(false));
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any NightModeEvent recreates the activity so the new theme is applied; events arrive only
     * while the activity is registered.
     */
    @Subscribe
    public void onNightModeUpdate(NightModeEvent event) {
        recreate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The word is saved only in search mode, which matches loadSearchWord being called only
        // when the mode is 2.
        if(mode == 2) {
            outState.putString("extra_word", word);
        }
        outState.putInt("extra_mode", mode);
    }
}
