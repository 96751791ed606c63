package com.evvotec.englisheveryday.events;

/**
 * Posted when the purchase state has been checked: purchased is true while a purchase is in force.
 */
public class PurchaseRefreshEvent {

    public final boolean purchased;

    public PurchaseRefreshEvent(boolean purchased) {
        this.purchased = purchased;
    }
}
