/*
 * Contract for a screen that puts the app's action bar widget into its own layout.
 */
package com.evvotec.englisheveryday.base;

public interface ActionBarHost {
    void addActionBar();
}
