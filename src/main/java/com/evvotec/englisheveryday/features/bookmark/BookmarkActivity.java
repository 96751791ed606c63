/*
 * Hosts a BookmarkFragment in a container built in code, and recreates itself when a
 * NightModeEvent is posted on the default EventBus. It registers with the bus in onCreate and
 * unregisters in onDestroy.
 */
package com.evvotec.englisheveryday.features.bookmark;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.events.NightModeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookmarkActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        FrameLayout frameLayout = new FrameLayout(this);
        // replace must use this same fixed id to put the fragment in the container.
        frameLayout.setId(10101010);

        setContentView(frameLayout, new FrameLayout.LayoutParams(-1, -1));
        // On restore, the fragment manager re-adds the saved fragment, so adding one here would
        // duplicate it. The fragment is made without newInstance, so it runs in news mode.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(10101010, new BookmarkFragment());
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
        recreate();
    }
}
