/*
 * Hosts the editor's choice screen. start launches it from any context, and onCreate puts the
 * category container fragment into the content layout.
 */
package com.evvotec.englisheveryday.features.editorchoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.base.BaseFragment;

public class EditorChoiceActivity extends BaseActivity {
    public static void start(Context context) {
        Intent starter = new Intent(context, EditorChoiceActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onPostResume2() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_video);

        // Load the first fragment.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            EditorChoiceContainerFragment fragment = new EditorChoiceContainerFragment();
            // Gives the fragment its container id before the transaction. The container fragment
            // later adds its list screens into that same container through getContainerId.
            BaseFragment.withContainerId(R.id.content_layout, fragment);
            transaction.replace(R.id.content_layout, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
