/*
 * Handles media-button broadcasts. On a headset-hook key-down it toggles play/pause on the shared
 * JcPlayerManager instance and aborts the broadcast, so lower-priority receivers of the ordered
 * broadcast don't act on it too. Other actions, key codes or key-up events, a missing key event
 * and a missing manager all leave the broadcast untouched.
 */
package com.evvotec.englisheveryday.features.jcplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class MediaButtonIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                if (JcPlayerManager.getInstance() != null) {
                    JcPlayerManager.getInstance().togglePlayPause();
                    // Runs only for a handled headset-hook press.
                    abortBroadcast();
                }
            }
        }
    }
}
