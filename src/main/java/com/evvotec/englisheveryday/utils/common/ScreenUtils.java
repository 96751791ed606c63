/*
 * Both methods read the display metrics of the context's Resources, so sizes are in pixels, not
 * dp, and follow that context's current configuration.
 */
package com.evvotec.englisheveryday.utils.common;

import android.content.Context;

/**
 * Size of the screen in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
