package com.evvotec.englisheveryday.view.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sliding dictionary panel: the library's panel, which keeps its slide offset and its slide
 * to an offset to itself, with both made available to the screens.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    private float slideOffset;
    private PanelSlideListener listener;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library reports every move to one listener: this one records the offset and
        // passes each report on to the listener the screen set.
        super.setPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float offset) {
                slideOffset = offset;
                if (listener != null) listener.onPanelSlide(panel, offset);
            }

            @Override
            public void onPanelCollapsed(View panel) {
                if (listener != null) listener.onPanelCollapsed(panel);
            }

            @Override
            public void onPanelExpanded(View panel) {
                if (listener != null) listener.onPanelExpanded(panel);
            }

            @Override
            public void onPanelAnchored(View panel) {
                if (listener != null) listener.onPanelAnchored(panel);
            }

            @Override
            public void onPanelHidden(View panel) {
                if (listener != null) listener.onPanelHidden(panel);
            }
        });
    }

    @Override
    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    /**
     * How far the panel is open: 0 collapsed, 1 fully expanded, as the library last reported it.
     */
    public float getSlideOffset() {
        return slideOffset;
    }

    /**
     * Slides the panel to the offset: 0 collapses it, any other offset becomes the point the
     * panel opens to. The velocity is the library's, 0 letting it choose.
     */
    public void smoothSlideTo(float offset, int velocity) {
        if (offset == 0) {
            collapsePanel();
        } else {
            setAnchorPoint(offset);
            setPanelState(PanelState.ANCHORED);
        }
    }

    public void collapsePanel() {
        setPanelState(PanelState.COLLAPSED);
    }
}
