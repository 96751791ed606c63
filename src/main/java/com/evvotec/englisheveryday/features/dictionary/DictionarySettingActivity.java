/*
 * Hosts DictionarySettingsFragment in a given mode: launch passes 3 and launchAlternate passes 2.
 * The mode is read from saved state when there is any, and otherwise from the intent, defaulting
 * to 3. The fragment is created only when the container is empty, so a fragment restored on
 * recreation is kept rather than duplicated.
 */
package com.evvotec.englisheveryday.features.dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.activity.BaseActivity;

public class DictionarySettingActivity extends BaseActivity {
    private static final String EXTRA_MODE = "extra_mode";
    private int mode;

    public static void launch(Context context) {
        Intent i = new Intent(context, DictionarySettingActivity.class);
        i.putExtra(EXTRA_MODE, 3);
        context.startActivity(i);
    }

    public static void launchAlternate(Context context) {
        Intent i = new Intent(context, DictionarySettingActivity.class);
        i.putExtra(EXTRA_MODE, 2);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dictionary);
        mode = savedInstanceState != null ? savedInstanceState.getInt(EXTRA_MODE) : getIntent().getIntExtra(EXTRA_MODE, 3);
        if (getSupportFragmentManager().findFragmentById(R.id.content_layout) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_layout, DictionarySettingsFragment.newInstance(mode));
            ft.commit();
        }
    }
}
