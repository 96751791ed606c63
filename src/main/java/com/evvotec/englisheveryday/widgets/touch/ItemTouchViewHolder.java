package com.evvotec.englisheveryday.widgets.touch;

public interface ItemTouchViewHolder {

        /**
         * Called from c() after super.c() and the alpha reset.
         */
        void onItemSelected();
        /**
         * Called from A() only when actionState is non-zero.
         */
        void onItemClear();

}
