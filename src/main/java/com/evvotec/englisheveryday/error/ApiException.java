/*
 * Carries a numeric error code and turns it into a message for the user: codes 1 to 3 get fixed
 * English text, and the rest come from string resources.
 */
package com.evvotec.englisheveryday.error;

import android.content.Context;

import com.app4english.learnenglishwithnews.R;

public class ApiException extends AppException {
    private int errorCode;

    public ApiException(Throwable cause, int code, String originMessage) {
        super(cause);
        this.errorCode = code;
    }

    public int getCode() {
        return errorCode;
    }

    public String getErrorMessage(Context context) {
        switch (errorCode) {
            case 1:
                return "Internal server error";
            case 2:
                return "Bad request";
            case 3:
                return "Unsupported API";
            default:
                // Code 5 gets its own string resource, and every other code, including 0 and
                // negatives, gets the generic something_wrong string.
                return context.getString(errorCode == 5 ? R.string.code_5_msg : R.string.something_wrong);
        }
    }
}
