/*
 * A WebView that reports scroll position, scroll direction and touch down/up events to
 * ScrollViewCallbacks. At the top of the content, it hands downward drags to a parent ViewGroup.
 * Touch-down state is set in onInterceptTouchEvent, onScrollChanged records the offset and
 * direction, and onTouchEvent reports the final direction on up or cancel. When limitScroll is
 * set, scrolling past half the content height is pulled back and upward drags are refused. Scroll
 * offsets survive state saving via SavedState.
 */
package com.evvotec.englisheveryday.widgets.WebWiewScrollHide;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evvotec.englisheveryday.utils.common.Logs;

import java.util.List;

public class ObservableWebViewAutoScroll extends WebView {
    /**
     * When true, the view stays within the first half of its content height.
     */
    private boolean limitScroll = false;

    private ScrollViewCallbacks scrollViewCallbacks;
    private TouchListener touchListener;
    private List<ScrollViewCallbacks> callbackList;
    /**
     * True from touch-down until up or cancel, and passed along with every scroll change.
     */
    private boolean dragging;
    /**
     * Marks the first scroll change after a touch-down, then it is cleared.
     */
    private boolean firstScroll;
    /**
     * Set once the parent has taken the gesture, so later moves return false without asking the
     * parent again.
     */
    private boolean touchIntercepted;
    /**
     * A copy of the previous move event, used to get the vertical finger delta.
     */
    private MotionEvent lastTouchEvent;
    /**
     * Null until the first scroll change, so an up event before any scroll reports null.
     */
    private ScrollDirection scrollDirection;

    /**
     * Receives handed-over touches. When unset, the direct parent is used.
     */
    private ViewGroup touchInterceptionViewGroup;
    private int prevScrollY;
    private int currentScrollY;

    public ObservableWebViewAutoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A zero colour makes the background transparent.
        setBackgroundColor(0);
    }

    private void dispatchDownMotion() {
        if (scrollViewCallbacks != null) {
            scrollViewCallbacks.onDownMotionEvent();
        }
        if (callbackList != null) {
            for (int i = 0; i < callbackList.size(); i++) {
                callbackList.get(i).onDownMotionEvent();
            }
        }
    }

    private void dispatchScrollChanged(int y, boolean firstScroll, boolean dragging) {
        if (scrollViewCallbacks != null) {
            scrollViewCallbacks.onScrollChanged(y, firstScroll, dragging);
        }
        if (callbackList != null) {
            for (int i = 0; i < callbackList.size(); i++) {
                callbackList.get(i).onScrollChanged(y, firstScroll, dragging);
            }
        }
    }

    private void dispatchUpOrCancelMotion(ScrollDirection scrollDirection) {
        if (scrollViewCallbacks != null) {
            scrollViewCallbacks.onUpOrCancelMotionEvent(scrollDirection);
        }
        if (callbackList != null) {
            for (int i = 0; i < callbackList.size(); i++) {
                callbackList.get(i).onUpOrCancelMotionEvent(scrollDirection);
            }
        }
    }

    /**
     * When true, tracking is skipped and the WebView behaves normally, apart from the
     * touchListener calls in onTouchEvent.
     */
    private boolean hasNoCallbacks() {
        return scrollViewCallbacks == null && callbackList == null;
    }

    public void scrollToY(int y) {
        scrollTo(0, y);
    }

    public int getCurrentScrollY() {
        return currentScrollY;
    }

    /**
     * Touch-down is handled here rather than in onTouchEvent. Its flags are reset and listeners
     * are told before the WebView sees the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (hasNoCallbacks()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                firstScroll = true;
                dispatchDownMotion();
                break;
        }
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state to come from onSaveInstanceState below.
        SavedState ss = (SavedState) state;
        this.prevScrollY = ss.prevScrollY;
        this.currentScrollY = ss.currentScrollY;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.prevScrollY = this.prevScrollY;
        ss.currentScrollY = this.currentScrollY;
        return ss;
    }

    /**
     * With callbacks set and limitScroll on, a 2000 content height gives a limit of 1000. A scroll
     * to 1200 calls scrollToY(1000) and returns without reporting, and that second scroll fires
     * this method again with 1000.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (hasNoCallbacks()) return;
        if (limitScroll) {
            int halfHeight = getContentHeight() / 2;
            if (t > halfHeight) {
                scrollToY(halfHeight);
                return;
            }
        }
        currentScrollY = t;
        dispatchScrollChanged(currentScrollY, firstScroll, dragging);
        if (firstScroll)
            firstScroll = false;

        // A larger offset counts as UP. Going from 300 to 350 is UP, from 350 to 300 is DOWN, and
        // no change is STOP.
        if (this.prevScrollY < t) {
            scrollDirection = ScrollDirection.UP;
        } else if (t < this.prevScrollY) {
            scrollDirection = ScrollDirection.DOWN;
        } else {
            scrollDirection = ScrollDirection.STOP;
        }

        prevScrollY = t;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener hears every touch event, even when no scroll callbacks are set.
        if (touchListener != null)
            touchListener.onTouch();
        if (hasNoCallbacks()) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIntercepted = false;
                dragging = false;
                dispatchUpOrCancelMotion(scrollDirection);
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move compares with itself, so its delta is 0. The saved event is kept
                // across gestures, so a new gesture's first move is measured from the previous
                // gesture's last move.
                if (lastTouchEvent == null) {
                    lastTouchEvent = ev;
                }

                float diffY = ev.getY() - lastTouchEvent.getY();
                // A copy is kept because the framework may reuse the incoming event.
                lastTouchEvent = MotionEvent.obtainNoHistory(ev);

                // When limited, stop scrolling further once past half of the content
                if (this.limitScroll) {
                    int contentHeight = getContentHeight();
                    // Before the content has a real height, 600 is used, which puts the limit at
                    // 300.
                    if (contentHeight < 10) contentHeight = 600;
                    // A negative diffY means the finger moves up, which pushes the content further
                    // down the page.
                    if (diffY < 0 && getCurrentScrollY() > contentHeight / 2) {
                        Logs.log("ALOOO", "getCurrentScrollY() " + getCurrentScrollY());
                        Logs.log("ALOOO", "LIMIITTT");
                        if (touchListener != null)
                            touchListener.onLimitReached();
                        return false;
                    }
                }

                // Covers moves that would take the offset to 0 or below. For example, at offset 0
                // a finger moving down 15 px gives -15, so the parent is offered the gesture.
                if (getCurrentScrollY() - diffY <= 0) {
                    if (touchIntercepted) {
                        return false;
                    }

                    ViewGroup parent = touchInterceptionViewGroup != null ? touchInterceptionViewGroup : (ViewGroup) getParent();
                    float offsetX = 0;
                    float offsetY = 0;
                    // Adds each view's position minus its scroll up to the parent, turning this
                    // view's coordinates into the parent's.
                    for (View v = this; v != null && v != parent; v = (View) v.getParent()) {
                        offsetX += v.getLeft() - v.getScrollX();
                        offsetY += v.getTop() - v.getScrollY();
                    }

                    final MotionEvent event = MotionEvent.obtainNoHistory(ev);
                    event.offsetLocation(offsetX, offsetY);
                    // If the parent claims the move, the copy is turned into ACTION_DOWN and
                    // posted. The parent then begins its own gesture after this dispatch finishes,
                    // and this view drops the move.
                    if (parent.onInterceptTouchEvent(event)) {
                        touchIntercepted = true;
                        event.setAction(MotionEvent.ACTION_DOWN);
                        final ViewGroup finalParent = parent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                finalParent.dispatchTouchEvent(event);
                            }
                        });
                        return false;
                    }
                    return super.onTouchEvent(ev);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setLimitScroll(boolean limitScroll) {
        this.limitScroll = limitScroll;
    }

    public void setOnTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public void setScrollViewCallbacks(ScrollViewCallbacks listener) {
        scrollViewCallbacks = listener;
    }

    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        touchInterceptionViewGroup = viewGroup;
    }

    /**
     * Notified of every touch, and of each upward drag refused by the half-content limit.
     */
    public static interface TouchListener {
        void onTouch();

        void onLimitReached();
    }

    /**
     * Holds both scroll offsets across state saving. They must be read in the same order they are
     * written.
     */
    static class SavedState extends BaseSavedState {
        int prevScrollY;
        int currentScrollY;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            prevScrollY = in.readInt();
            currentScrollY = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(prevScrollY);
            out.writeInt(currentScrollY);
        }

        /**
         * Needed so the framework can rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
