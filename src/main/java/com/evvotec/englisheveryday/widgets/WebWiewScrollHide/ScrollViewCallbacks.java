/*
 * Receives an auto-scroll web view's scroll changes, touch-downs and the direction at release.
 */
package com.evvotec.englisheveryday.widgets.WebWiewScrollHide;

public interface ScrollViewCallbacks {
    void onScrollChanged(int y, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollDirection scrollDirection);
}
