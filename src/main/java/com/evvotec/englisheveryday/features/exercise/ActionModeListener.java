/*
 * Receives an action mode that its host forwards when one starts.
 */
package com.evvotec.englisheveryday.features.exercise;

import android.view.ActionMode;

public interface ActionModeListener {
    void onActionModeStarted(ActionMode mode);
}
