/*
 * A WebView that works as a nested-scrolling child, sharing vertical drags with a nested scrolling
 * parent before and after the WebView scrolls itself. ACTION_DOWN starts a vertical nested scroll.
 * Each ACTION_MOVE offers its delta to the parent first, lets the WebView handle the adjusted
 * event, then passes the rest on. ACTION_UP or ACTION_CANCEL stops the nested scroll. All
 * NestedScrollingChild methods delegate to one helper.
 */
package com.evvotec.englisheveryday.widgets.WebWiewScrollHide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import com.evvotec.englisheveryday.utils.common.Logs;

public class ObservableWebView extends WebView implements NestedScrollingChild {


    private NestedScrollingChildHelper childHelper;
    /**
     * Passed as offsetInWindow to the helper, so it receives how far this view moved in the window
     * during a dispatch.
     */
    private final int[] consumedArr = new int[2];
    /**
     * Passed as the consumed array to dispatchNestedPreScroll, so index 1 receives the pixels the
     * parent took.
     */
    private final int[] nestedOffset = new int[2];

    private int lastY;
    /**
     * Window movement summed since ACTION_DOWN. It is added to every later event so its
     * coordinates stay in the frame the gesture began in.
     */
    private int touchOffsetY;

    public ObservableWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        childHelper = new NestedScrollingChildHelper(this);
        // Nested scrolling starts disabled, so the dispatch branches only act once a caller
        // enables it.
        setNestedScrollingEnabled(false);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int actionMasked = MotionEventCompat.getActionMasked(ev);
        // The copy is shifted by the offsets below, so the caller's event stays unchanged.
        MotionEvent event = MotionEvent.obtain(ev);

        Logs.log("ALOOO", "ObservableWebView onTouchEvent " + actionMasked);
        if (actionMasked == MotionEvent.ACTION_DOWN)
            touchOffsetY = 0;

        int dx = 0;
        // Offset applied to the event by the nested scrolling parent during this move
        int totalOffset = 0;
        int y = (int) event.getY();
        event.offsetLocation(0, touchOffsetY);
        boolean result = false;
        switch (actionMasked) {
            case MotionEvent.ACTION_MOVE:
                // dx holds the vertical delta. If lastY is 200 and the finger is now at 180, it is
                // 20, meaning content should move up.
                dx = lastY - y;
                // The parent may take part of the delta. The leftover is what the WebView and
                // dispatchNestedScroll work with, and the event is shifted back by however far the
                // view moved.
                if (dispatchNestedPreScroll(0, dx, nestedOffset, consumedArr)) {
                    totalOffset = consumedArr[1];
                    dx -= nestedOffset[1];
                    event.offsetLocation(0, -consumedArr[1]);
                    touchOffsetY += consumedArr[1];
                }
                result = super.onTouchEvent(event);
                // Reports the remaining delta as unconsumed and refills consumedArr with any
                // further window movement caused by the parent.
                if (dispatchNestedScroll(0, consumedArr[1], 0, dx, consumedArr)) {
                    totalOffset += consumedArr[1];
                    event.offsetLocation(0, consumedArr[1]);
                    touchOffsetY += consumedArr[1];
                    lastY -= consumedArr[1];
                }
                // Storing y minus the movement this pass keeps the next delta from counting the
                // view's own shift as finger motion.
                lastY = y - totalOffset;
                return result;
            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(event);
                lastY = y;
                // Only vertical nested scrolling is requested.
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                return result;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                result = super.onTouchEvent(event);
                stopNestedScroll();
                return result;
            default:
                // Other actions, such as extra pointers, are neither passed to the WebView nor
                // consumed.
                return false;
        }
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }
}
