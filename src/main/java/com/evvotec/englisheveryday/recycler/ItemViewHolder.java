/*
 * Wraps a row view in a RecyclerView holder and keeps its own reference to that view, which
 * getView returns for the binding code.
 */
package com.evvotec.englisheveryday.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private View view;

    public ItemViewHolder(View itemView) {
        super(itemView);
        view = itemView;
    }

    public View getView() {
        return view;
    }
}
