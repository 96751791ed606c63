package com.evvotec.englisheveryday.widgets.touch;

public interface ItemTouchViewHolder {

        /**
         * Called from clearView after super.clearView and the alpha reset.
         */
        void onItemSelected();
        /**
         * Called from onSelectedChanged only when actionState is non-zero.
         */
        void onItemClear();

}
