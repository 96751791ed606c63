/*
 * Shows a reorderable list of dictionary sources in a RecyclerView, where each row has a drag
 * handle and an enable switch. Binding wires the handle so that pressing it asks the drag listener
 * to start a drag. The drag helper then calls onItemMove, which swaps entries in the same list
 * passed to the constructor, so whoever owns that list sees the new order. Toggling a switch by
 * hand notifies the callback and then sets the source's enabled flag.
 */
package com.evvotec.englisheveryday.features.order.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.MotionEventCompat;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.DictionarySource;
import com.evvotec.englisheveryday.entities.TitleProvider;
import com.evvotec.englisheveryday.features.dictionary.DictionaryCallback;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.DictOrderItemView;
import com.evvotec.englisheveryday.widgets.touch.ItemTouchHelperAdapter;
import com.evvotec.englisheveryday.widgets.touch.OnStartDragListener;

import java.util.Collections;
import java.util.List;

public class DictionaryOrderAdapter extends RecyclerView.Adapter<ItemViewHolder> implements ItemTouchHelperAdapter {

    private final OnStartDragListener dragListener;

    private final DictionaryCallback orderChangeListener;

    /**
     * Held by reference, not copied. Every item must be a DictionarySource, or binding fails with
     * a ClassCastException.
     */
    private List<? extends TitleProvider> items;
    private LayoutInflater inflater;

    public DictionaryOrderAdapter(List<? extends TitleProvider> items, OnStartDragListener dragListener, DictionaryCallback callback) {
        this.items = items;
        this.dragListener = dragListener;
        this.orderChangeListener = callback;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is built once from the first parent's context and reused for every later
        // row.
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        return new ItemViewHolder(inflater.inflate(R.layout.order_dict_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final DictionarySource source = (DictionarySource) items.get(position);
        DictOrderItemView view = (DictOrderItemView) holder.getView();
        view.bind(source);
        // Both listeners are replaced on each bind, so a recycled row's handle and switch always
        // act on the holder and source now at this position.
        view.getImageView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed. The drag starts on the first
                // ACTION_DOWN, with no long press needed.
                return false;
            }
        });

        view.getSwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change made while the user is pressing the switch counts; a programmatic
                // check change is ignored.
                if (buttonView.isPressed()) {
                    // The callback runs before the source's enabled flag is updated.
                    if (orderChangeListener != null)
                        orderChangeListener.onAction();
                    source.setEnable(isChecked);
                }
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
        // Swapping the list and then notifying the move keeps data and rows in the same order. For
        // example, a move from 0 to 1 turns [A, B, C] into [B, A, C]. Returning true accepts the
        // move.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
}
