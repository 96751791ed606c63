/*
 * Handles broadcasts from the player notification by reading the ACTION extra and forwarding it to
 * the shared JcPlayerManager instance. Play and pause refresh the notification after changing
 * state; stop does not. Previous and next fall back to a plain play when skipping fails. An
 * unknown or missing action does nothing.
 */
package com.evvotec.englisheveryday.features.jcplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvotec.englisheveryday.features.jcplayer.error.EmptyPlaylistException;

/**
 * This class will be responsible to receive the Notification Actions.
 *
 */
public class JcPlayerNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JcPlayerManager jcPlayerManager = JcPlayerManager.getInstance();

        // The empty default makes an intent without the extra fall through to the default branch.
        String action = "";
        if (intent.hasExtra("ACTION")) {
            action = intent.getStringExtra("ACTION");
        }

        switch (action) {
            case "PLAY":
                try {
                    jcPlayerManager.play();
                    // Refreshed after the state change so the notification shows the new playing
                    // state.
                    jcPlayerManager.updateNotification();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "PAUSE":
                try {
                    if (jcPlayerManager != null) {
                        jcPlayerManager.pause();
                        jcPlayerManager.updateNotification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "STOP":
                try {
                    if (jcPlayerManager != null) {
                        jcPlayerManager.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "PREVIOUS":
                try {
                    jcPlayerManager.playPrevious();
                } catch (Exception e) {
                    // Any exception from playPrevious, not only an empty playlist, leads to a
                    // retry with play. Only an EmptyPlaylistException from that retry is caught
                    // and logged.
                    try {
                        jcPlayerManager.play();
                    } catch (EmptyPlaylistException e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            case "NEXT":
                try {
                    jcPlayerManager.playNext();
                } catch (EmptyPlaylistException e) {
                    try {
                        jcPlayerManager.play();
                    } catch (EmptyPlaylistException e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
