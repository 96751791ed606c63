package com.evvotec.englisheveryday.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app4english.learnenglishwithnews.R;

/**
 * Frame that holds a screen's data layout together with its error, loading and blank layouts,
 * one above the other; LayoutSwitcher shows one of them at a time.
 */
public class ContentFrame extends FrameLayout {

    private ViewGroup dataLayout;

    public ContentFrame(Context context) {
        super(context);
    }

    public ContentFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Declared in a layout file: the frame's own first child is the data layout.
        dataLayout = (ViewGroup) getChildAt(0);
        addStateLayouts();
    }

    /**
     * Wraps the layout in this frame as its data layout, which gets contentLayoutId so that
     * LayoutSwitcher finds it.
     */
    public void inflateLayout(LayoutInflater inflater, int layoutId, int contentLayoutId) {
        dataLayout = (ViewGroup) inflater.inflate(layoutId, this, false);
        dataLayout.setId(contentLayoutId);
        addView(dataLayout);
        addStateLayouts();
    }

    /** Adds the screen's layout for an empty result, hidden, under the id R.id.blank_layout. */
    public void setBlankLayout(int layoutId) {
        View blankLayout = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        blankLayout.setId(R.id.blank_layout);
        blankLayout.setVisibility(GONE);
        addView(blankLayout);
    }

    public ViewGroup getDataLayout() {
        return dataLayout;
    }

    // The error layout (R.id.error_layout, with R.id.error_msg and R.id.btn_retry) and the
    // loading layout (R.id.loading_layout).
    private void addStateLayouts() {
        LayoutInflater.from(getContext()).inflate(R.layout.content_frame_states, this, true);
    }
}
