/*
 * A ViewPager that blocks swipe gestures while swipeLocked is true, which is its initial value, so
 * dragging does not change pages.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerDisableSwipe extends ViewPager {
    private boolean swipeLocked = true;

    public ViewPagerDisableSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never allow swiping to switch between pages
        return !swipeLocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never allow swiping to switch between pages
        return !swipeLocked && super.onTouchEvent(event);
    }
}
