package com.evvotec.englisheveryday.widgets.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g_2;

/**
 * Forwards moves and dismissals to the adapter and notifies holders that implement
 * ItemTouchViewHolder.
 */
public class SimpleItemTouchHelperCallback extends g_2.f_2 {

    private final ItemTouchHelperAdapter adapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean q() {
        return false;
    }

    @Override
    public boolean r() {
        return true;
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        final int dragFlags;
        final int swipeFlags;
        // Grid layouts get a different drag set and no swipe flags, so rows in a grid cannot be
        // swiped away.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = 15;
            swipeFlags = 0;
        } else {
            dragFlags = 3;
            swipeFlags = 48;
        }
        return g_2.f_2.t(dragFlags, swipeFlags);
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.c0 source, RecyclerView.c0 target) {
        // A move between holders whose l() values differ is refused, and the adapter is never told
        // about it.
        if (source.l() != target.l()) {
            return false;
        }

        // Notify the adapter of the move
        adapter.onItemMove(source.j(), target.j());

        return true;
    }

    @Override
    public void B(RecyclerView.c0 viewHolder, int i) {
        // Notify the adapter of the dismissal
        adapter.onItemDismiss(viewHolder.j());
    }

    @Override
    public void A(RecyclerView.c0 viewHolder, int actionState) {
        // When actionState is 0, the holder is not notified.
        if (actionState != 0) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onItemClear();
            }
        }

        super.A(viewHolder, actionState);

    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        super.c(recyclerView, viewHolder);

        // u() lowers alpha while actionState is 1, and only this line raises it back, so a reused
        // view is not left faded.
        viewHolder.g.setAlpha(1.0f);

        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewViewHolder.onItemSelected();
        }
    }
   @Override
    public void u(Canvas c, RecyclerView recyclerView, RecyclerView.c0 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == 1) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1 - Math.abs(dX) / viewHolder.g.getWidth();
            viewHolder.g.setAlpha(alpha);
            viewHolder.g.setTranslationX(dX);
        } else {
            super.u(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

}
