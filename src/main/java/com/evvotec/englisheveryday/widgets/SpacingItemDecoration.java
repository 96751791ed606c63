/*
 * Adds a fixed gap above every RecyclerView item, and an equal gap below the last item only.
 */
package com.evvotec.englisheveryday.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no offset.
        if (position == RecyclerView.NO_POSITION) return;

        outRect.top = spacing;

        int count = state.getItemCount();
        // With 5 items, only position 4 gets the bottom gap.
        if (count > 0 && position == count - 1) {
            outRect.bottom = spacing;
        }
    }
}
