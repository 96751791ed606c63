/*
 * An activity implements this so that ActionBarHelper passes taps on the ab_right view to it.
 */
package com.evvotec.englisheveryday.actionbar;

public interface ActionClickListener {
    void onActionClick();
}
