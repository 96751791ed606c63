/*
 * Reports whether the device runs Android 5.0 (API 21) or later.
 */
package com.evvotec.englisheveryday.utils.common;

import android.os.Build;

public class SdkInfo {
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
