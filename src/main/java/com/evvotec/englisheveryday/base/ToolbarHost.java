package com.evvotec.englisheveryday.base;

import com.evvotec.englisheveryday.toolbar.ToolbarSetup;

/**
 * BaseFragment casts its activity to this, so hosting activities must implement it.
 */
public interface ToolbarHost {
    ToolbarSetup setupToolbar();
}
