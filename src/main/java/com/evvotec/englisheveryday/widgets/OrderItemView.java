package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;

/**
 * Row of a reorderable list: a title and the handle that starts a drag. The views are found in
 * onFinishInflate.
 */
public class OrderItemView extends RelativeLayout {

    private TextView titleView;
    private View handleView;

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The drag handle. */
    public View getImageView() {
        return handleView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.title);
        handleView = findViewById(R.id.image);
    }
}
