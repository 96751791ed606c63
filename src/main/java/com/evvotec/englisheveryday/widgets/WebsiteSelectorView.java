/*
 * Sets up the RecyclerView inside an inflated layout as a vertical list. Once inflation finishes,
 * it looks up recycler_view, adds a SpacingItemDecoration sized from list_divider_height and
 * attaches a LinearLayoutManager. No adapter is set here, so the list shows nothing until other
 * code supplies one.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;

public class WebsiteSelectorView extends FrameLayout {
    private RecyclerView recyclerView;

    public WebsiteSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.recycler_view);
        // The dimension is converted to whole pixels before it reaches the decoration.
        SpacingItemDecoration dividerItemDecoration = new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        recyclerView.addItemDecoration(dividerItemDecoration);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }
}
