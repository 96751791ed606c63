/*
 * Pads every side of every RecyclerView item by one fixed pixel amount, so neighbouring items end
 * up 2 × spacing apart while the outer edges get spacing once; spacing 8 gives 16 px between items
 * and 8 px at the list border.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Resolves a dimension resource id to whole pixels and delegates to the pixel constructor.
     */
    public SpaceItemDecoration(Context context, int spacingDimension) {
        this(context.getResources().getDimensionPixelSize(spacingDimension));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // set replaces whatever the super call wrote, so the result depends only on spacing.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
