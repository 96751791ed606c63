/*
 * Forwards a click to onDebouncedClick only when more than 1500 ms of uptime have passed since the
 * previous click.
 */
package com.evvotec.englisheveryday.widgets;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    // Time of the previous click
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long thisClickTime = SystemClock.uptimeMillis();
        long diffTime = thisClickTime - lastClickTime;
        // This is updated even for ignored clicks, so steady taps one second apart never get
        // through.
        lastClickTime = thisClickTime;
        if (diffTime <= 1500) return; // ignore press
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
