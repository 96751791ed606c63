/*
 * A screen that hosts VocabularyLearnFragment2 for the single word passed to start(). The word is
 * read from saved state or the launching intent and handed to the fragment only on first creation.
 * Back presses go to that fragment first, and a banner ad is added for users who are not pro.
 */
package com.evvotec.englisheveryday.features.vocabulary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.BaseWord;

public class LearnVocabFromNotifActivity extends BaseActivity {
    private BaseWord word;

    /**
     * The word travels as a Parcelable extra under the key that restoreWord and
     * onSaveInstanceState also use.
     */
    public static void start(Context context, BaseWord item) {
        Intent intent = new Intent(context, LearnVocabFromNotifActivity.class);
        intent.putExtra("extra_word", item);
        context.startActivity(intent);
    }

    private void restoreWord(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            word = savedInstanceState.getParcelable("extra_word");
        } else {
            word = getIntent().getParcelableExtra("extra_word");
        }
    }

    @Override
    protected void onPostResume2() {
        // Pro users get no banner; for everyone else, the banner uses the ad unit id read from
        // RemoteConfigManager.
        if (!App.isPro()) {
            FrameLayout adContainer = findViewById(R.id.ad_container);
            adContainer.addView(BannerAdManager.getInstance()
                    .loadBannerAd(this, RemoteConfigManager.getInstance().getAdmobBannerSavingWordId()));
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        // If the fragment's handleBack returns true, it has dealt with the back press and the
        // activity stays open.
        if (fragment instanceof VocabularyLearnFragment2 && ((VocabularyLearnFragment2) fragment).handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreWord(savedInstanceState);
        setContentView(R.layout.activity_vocabulary);
        // On recreation the FragmentManager restores the fragment itself, so it is added only the
        // first time to avoid a second copy.
        if (savedInstanceState == null) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = VocabularyLearnFragment2.newInstance(word);
            transaction.replace(R.id.content_layout, fragment);
            transaction.commit();
        }
        findViewById(R.id.btn_trans).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar color is applied again on every resume.
        EventTracker.applyStatusBarColor(this, R.color.bg_main_color);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_word", word);
    }
}
