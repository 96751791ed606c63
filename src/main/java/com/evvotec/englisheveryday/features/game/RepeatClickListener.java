/*
 * Turns a press on a view into repeated clicks: onTouch fires the click at once on ACTION_DOWN,
 * then a self-reposting Runnable fires it after initialInterval and every interval after that.
 * Repeats stop on ACTION_UP or ACTION_CANCEL, or by themselves once the view is disabled. The
 * pressed view lives in one field shared by onTouch and the Runnable, so one instance tracks one
 * press at a time.
 */
package com.evvotec.englisheveryday.features.game;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatClickListener implements View.OnTouchListener {

    /**
     * Handler() with no Looper argument binds to the constructing thread's Looper, so the listener
     * must be created on a thread that has one, usually the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Delay in milliseconds before the first repeat; zero is allowed and means the next Looper
     * pass.
     */
    private int initialInterval;
    private final int interval;
    private final View.OnClickListener clickListener;
    /**
     * Set on ACTION_DOWN and cleared on release or once the view is disabled; non-null only while
     * a press is in progress.
     */
    private View view;

    public RepeatClickListener(int initialInterval, int interval, View.OnClickListener clickListener) {
        if (clickListener == null) {
            throw new IllegalArgumentException("null runnable");
        }

        // Only negative values are rejected; zero makes repeats follow as fast as the Looper runs
        // them.
        if (initialInterval < 0 || interval < 0) {
            throw new IllegalArgumentException("negative interval");
        }

        this.initialInterval = initialInterval;
        this.interval = interval;
        this.clickListener = clickListener;
    }


    private Runnable repeatRunnable = new Runnable() {
        public void run() {
            if (view.isEnabled()) {
                // Reposts before calling onClick so the next tick is already queued; a click
                // handler that disables the view is noticed on that next run. Example with
                // initialInterval 400 and interval 100: clicks come at 0, 400, 500, 600 ms while
                // held.
                handler.postDelayed(this, interval);
                clickListener.onClick(view);
            } else {
                // the view is disabled: stop repeating
                handler.removeCallbacks(repeatRunnable);
                view.setPressed(false);
                view = null;
            }
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops any repeat still queued from an earlier press so two repeat chains never
                // run at once.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialInterval);
                this.view = view;
                view.setPressed(true);
                clickListener.onClick(view);
                // Returning true consumes the gesture, so the view's own OnClickListener is not
                // called; clicks come only through clickListener.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatRunnable);
                // the repeat runnable may already have cleared the view
                if (this.view != null) {
                    this.view.setPressed(false);
                }
                this.view = null;
                return true;
        }

        // Other actions, such as ACTION_MOVE, are not consumed and the repeat keeps running.
        return false;
    }
}
