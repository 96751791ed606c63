/*
 * Declares a broadcast receiver whose onReceive accepts any delivered intent and takes no action.
 */
package com.evvotec.englisheveryday.features.download.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
