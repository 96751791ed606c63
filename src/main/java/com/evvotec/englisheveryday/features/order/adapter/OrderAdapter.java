/*
 * Shows a reorderable list of titled items, where each row holds only a title and a drag handle.
 * Pressing the handle asks the drag listener to start a drag. onItemMove swaps entries in place in
 * the list given to the constructor, so the caller's list carries the new order. Items only need
 * to provide a title.
 */
package com.evvotec.englisheveryday.features.order.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.MotionEventCompat;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.TitleProvider;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.OrderItemView;
import com.evvotec.englisheveryday.widgets.touch.ItemTouchHelperAdapter;
import com.evvotec.englisheveryday.widgets.touch.OnStartDragListener;

import java.util.Collections;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<ItemViewHolder> implements ItemTouchHelperAdapter {

    private final OnStartDragListener dragListener;

    /**
     * Kept by reference; swaps made during drags change this same list.
     */
    private List<? extends TitleProvider> items;
    private LayoutInflater inflater;

    public OrderAdapter(List<? extends TitleProvider> items, OnStartDragListener dragListener) {
        this.items = items;
        this.dragListener = dragListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created once from the first parent's context and reused for later rows.
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        return new ItemViewHolder(inflater.inflate(R.layout.order_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        TitleProvider source = items.get(position);
        OrderItemView view = (OrderItemView) holder.getView();
        view.setTitle(source.getTitle());
        // Set again on each bind, so a recycled handle drags the holder now at this position.
        view.getImageView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                // Not consuming the event lets the row still receive it, while ACTION_DOWN starts
                // the drag at once.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // For example, moving from 2 to 1 turns [A, B, C] into [A, C, B] before the rows are told
        // to move. Returning true accepts it.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
}
