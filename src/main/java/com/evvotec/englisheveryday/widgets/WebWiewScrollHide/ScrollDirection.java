/*
 * UP means the scroll offset grew, DOWN that it shrank, STOP unchanged.
 */
package com.evvotec.englisheveryday.widgets.WebWiewScrollHide;

public enum ScrollDirection {
    STOP,
    UP,
    DOWN,
}
