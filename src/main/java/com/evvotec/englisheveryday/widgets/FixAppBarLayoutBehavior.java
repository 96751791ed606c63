/*
 * Keeps an AppBarLayout from carrying a fling past its limits. After the standard nested-scroll
 * handling runs, each callback checks whether the bar is already fully expanded or fully
 * collapsed. If it is, and the scroll did not come from touch, it stops the scrolling child. The
 * class is attached as the behavior of an AppBarLayout inside a CoordinatorLayout.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Stops a non-touch (fling) nested scroll once the app bar has reached either end.
    private void fixScrollEdge(int dy, AppBarLayout abl, View child, int type) {
        if (type == 1) {
            int topAndBottomOffset = getTopAndBottomOffset();
            // An offset of 0 means fully expanded, and minus the total scroll range means fully
            // collapsed. With a range of 300, a fling with dy > 0 stops once the offset reaches
            // -300, and one with dy < 0 stops at 0.
            if ((dy < 0 && topAndBottomOffset == 0)
                    || (dy > 0 && topAndBottomOffset == -abl.getTotalScrollRange()))
                ViewCompat.stopNestedScroll(child, 1);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Runs after super, so the offset it reads already includes what this step consumed.
        fixScrollEdge(dy, child, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Passes the unconsumed distance, which is the part of the scroll the child could not
        // take.
        fixScrollEdge(dyUnconsumed, child, target, type);
    }
}
