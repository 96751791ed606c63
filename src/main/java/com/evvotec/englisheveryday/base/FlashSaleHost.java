/*
 * Contract for a screen that inserts the flash-sale promo view into its layout.
 */
package com.evvotec.englisheveryday.base;

public interface FlashSaleHost {
    void addFlashSaleView();
}
