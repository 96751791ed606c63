/*
 * Looks up a view by id in either an Activity or a View, so one call works for both kinds of
 * owner; any other target throws IllegalArgumentException, and the cast to T is unchecked.
 */
package com.evvotec.englisheveryday.utils.common;

import android.app.Activity;
import android.view.View;

public class ViewUtils {

    public static <T extends View> T findView(Object target, int id) {
        if (target instanceof Activity) {
            return ((Activity) target).findViewById(id);
        }
        if (target instanceof View) {
            return ((View) target).findViewById(id);
        }

        throw new IllegalArgumentException("Not found view in this class " + target.getClass().toString());
    }
}
