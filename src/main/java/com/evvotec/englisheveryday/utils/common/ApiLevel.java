package com.evvotec.englisheveryday.utils.common;

import android.os.Build;

/**
 * Convenience class for API level -specific logic.
 */
public class ApiLevel {
    /**
     * Compares against the device's API level, e.g. isAtLeast(21) is true on Lollipop and newer.
     */
    public static boolean isAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
