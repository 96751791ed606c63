/*
 * Callbacks an adapter implements to apply item moves and dismissals.
 */
package com.evvotec.englisheveryday.widgets.touch;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
