/*
 * Contract for an object that can be told to reload.
 */
package com.evvotec.englisheveryday.base;

public interface Reloadable {
    void reload();
}
