/*
 * An activity implements this so that ActionBarHelper passes taps on the ab_left view to it.
 */
package com.evvotec.englisheveryday.actionbar;

public interface BackClickListener {
    void onBackClick();
}
