/*
 * Extends NestedScrollView so that one listener, which can be set at any time, learns of each
 * change in vertical scroll position and receives only the new top offset in pixels.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that reports each new vertical scroll position to a listener.
 */
public class NestedScrollViewTrackingState extends NestedScrollView {

    /**
     * Null until setScrollListener is called; scroll changes before then reach no one.
     */
    private ScrollListener scrollListener;

    public NestedScrollViewTrackingState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first so the view's own scroll handling is finished before the
        // listener hears of it; the horizontal and old offsets are dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) scrollListener.onScrollChanged(t);
    }

    public interface ScrollListener {
        void onScrollChanged(int scrollY);
    }
}
