package com.evvotec.englisheveryday.utils.common;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

    /**
     * Create a {@link android.app.ProgressDialog}
     *
     * @param context         a context (can be an activity)
     * @param message         message
     * @param showImmediately show the dialog right away
     */
    public static ProgressDialog createProgressDialog(Context context, String message, boolean showImmediately) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);

        // Neither the back button nor an outside tap dismisses the dialog; the caller must dismiss
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // When false, the caller shows the dialog later.
        if (showImmediately) {
            progressDialog.show();
        }

        return progressDialog;
    }
}
