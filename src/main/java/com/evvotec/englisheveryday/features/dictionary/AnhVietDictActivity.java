/*
 * Shows the dictionary entry for one word on its own screen. The word arrives as the "extra_word"
 * extra from start or startInNewTask, and is saved under the same key when the activity is
 * recreated. It is passed to the fragment that AnhVietDictionaryFragment.newInstance picks, and it
 * becomes the action-bar title on every resume. Non-pro users also get a banner ad, which is added
 * once in onCreate.
 */
package com.evvotec.englisheveryday.features.dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.AdView;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.activity.BaseActivity;

public class AnhVietDictActivity extends BaseActivity {

    private String word;
    FrameLayout adContainer;

    public static void start(Context context, String word) {
        Intent i = new Intent(context, AnhVietDictActivity.class);
        i.putExtra("extra_word", word);
        context.startActivity(i);
    }

    /**
     * Works like start, but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the caller's
     * context is not an activity, such as a service or the application context.
     */
    public static void startInNewTask(Context context, String word) {
        Intent i = new Intent(context, AnhVietDictActivity.class);
        i.putExtra("extra_word", word);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Saved state takes priority over the intent, so after recreation the word stored in
     * onSaveInstanceState is used. If neither holds the key, word stays null.
     */
    private void readWord(Bundle savedInstanceState) {
        word = (savedInstanceState != null) ? savedInstanceState.getString
                ("extra_word") : getIntent().getStringExtra("extra_word");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_word);
        // After recreation the restored fragment is already in the container, so a new one is
        // added only when it is empty.
        readWord(savedInstanceState);
        if (getSupportFragmentManager().findFragmentById(R.id.content_layout) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_layout, (Fragment) AnhVietDictionaryFragment.newInstance(word));
            ft.commit();
        }
        if (!App.isPro()) {
            adContainer = findViewById(R.id.ad_container);
            AdView adView = BannerAdManager.getInstance().loadBannerAd(this, RemoteConfigManager.getInstance().getAdmobBannerDictionaryId());
            adContainer.addView(adView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adContainer is assigned only when the user was not pro at creation. Checking isPro again
        // here hides the banner if the user upgraded while this screen was open.
        if (adContainer != null) {
            adContainer.setVisibility(App.isPro() ? View.GONE : View.VISIBLE);
        }
        getActionBarHelper().setTitle(word);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_word", word);
    }
}
