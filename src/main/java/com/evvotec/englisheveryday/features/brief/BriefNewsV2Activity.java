/*
 * Shows the brief-news screen by inflating activity_brief_news and placing a new
 * NewsByCategoryFragment into its content_frame container.
 */
package com.evvotec.englisheveryday.features.brief;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.activity.BaseActivity;

public class BriefNewsV2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brief_news);
        NewsByCategoryFragment fragment = new NewsByCategoryFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment content_frame holds, and commit only schedules the
        // change, so it takes effect after onCreate returns.
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
    }
}
