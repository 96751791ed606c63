/*
 * Picks the text shown for an AppException: a custom message held by App takes precedence over
 * everything, then a WrappedException maps to the cannot-connect-to-server string, an ApiException
 * supplies its own message, and anything else gets the generic something-wrong string.
 * getAppErrorMessage does the same with the App instance as the context and throws
 * IllegalArgumentException while that instance is null.
 */
package com.evvotec.englisheveryday.utils.common;

import android.content.Context;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.error.ApiException;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;

/**
 * Constructs error messages from {@link AppException}
 */
public class ErrorMessages {

    public static String getErrorMessage(Context context, AppException e) {
        String message;
        if (App.getInstance().hasCustomErrorMessage()) {
            return App.getInstance().getCustomErrorMessage();
        }
        if (e instanceof WrappedException) {
            message = context.getString(R.string.msg_can_not_connect_server);
        } else if (e instanceof ApiException) {
            message = ((ApiException) e).getErrorMessage(context);
        } else {
            message = context.getString(R.string.something_wrong);
        }
        return message;
    }

    public static String getAppErrorMessage(AppException e) {
        App app = App.getInstance();
        if (app == null) {
            throw new IllegalArgumentException("Context is not initiated");
        }
        return getErrorMessage(app, e);
    }
}
