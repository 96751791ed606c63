/*
 * Shows a reorderable list of home shortcuts, where each row has an order handle and an enable
 * switch. Pressing the handle asks the drag listener to start a drag. The resulting onItemMove
 * calls swap entries in the list given to the constructor, in place. A switch toggled by hand
 * first notifies the callback, then sets the shortcut's enabled flag, which is also stored on the
 * list's own items.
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
import com.evvotec.englisheveryday.entities.home.ShortCutHomeItem;
import com.evvotec.englisheveryday.entities.TitleProvider;
import com.evvotec.englisheveryday.features.dictionary.DictionaryCallback;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.ShortcutOrderItemView;
import com.evvotec.englisheveryday.widgets.touch.ItemTouchHelperAdapter;
import com.evvotec.englisheveryday.widgets.touch.OnStartDragListener;

import java.util.Collections;
import java.util.List;

public class ShortcutOrderAdapter extends RecyclerView.Adapter<ItemViewHolder> implements ItemTouchHelperAdapter {

    private final OnStartDragListener dragListener;

    private final DictionaryCallback orderChangeListener;

    /**
     * Not copied; every element must be a ShortCutHomeItem, or onBindViewHolder fails with a
     * ClassCastException.
     */
    private List<? extends TitleProvider> items;
    private LayoutInflater inflater;

    public ShortcutOrderAdapter(List<? extends TitleProvider> items, OnStartDragListener dragListener, DictionaryCallback callback) {
        this.items = items;
        this.dragListener = dragListener;
        this.orderChangeListener = callback;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built from the first parent's context and cached for later rows.
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        return new ItemViewHolder(inflater.inflate(R.layout.order_shortcut_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final ShortCutHomeItem item = (ShortCutHomeItem) items.get(position);
        ShortcutOrderItemView view = (ShortcutOrderItemView) holder.getView();
        view.bind(item);
        // Listeners are reassigned on every bind, so a recycled row works on the holder and item
        // for its current position.
        view.getOrderView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                // The touch is left unconsumed; the drag begins on ACTION_DOWN rather than after a
                // long press.
                return false;
            }
        });

        view.getSwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out check changes made by code, so only a user's tap updates
                // the item.
                if (buttonView.isPressed()) {
                    // The callback is optional and, when present, fires before the item's flag
                    // changes.
                    if (orderChangeListener != null)
                        orderChangeListener.onAction();
                    item.setEnable(isChecked);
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
        // For example, a move from 1 to 0 turns [A, B, C] into [B, A, C]. The notification then
        // moves the row on screen, and true accepts the move.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
}
