/*
 * Contract for a screen that can be asked to reload its data.
 */
package com.evvotec.englisheveryday.base;

public interface Refreshable {
    void reloadData();
}
