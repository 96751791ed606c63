/*
 * Callback telling the listener which view holder should start a drag.
 */
package com.evvotec.englisheveryday.widgets.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
