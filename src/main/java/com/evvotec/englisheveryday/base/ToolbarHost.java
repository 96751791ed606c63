/*
 * Contract for an activity that sets up the toolbar for its fragments.
 */
package com.evvotec.englisheveryday.base;

import com.evvotec.englisheveryday.misc.Placeholder;

public interface ToolbarHost {
    Placeholder setupToolbar();
}
