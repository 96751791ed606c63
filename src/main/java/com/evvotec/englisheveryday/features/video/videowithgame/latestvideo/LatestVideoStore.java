/*
 * Writes and removes the signed-in user's latest-video record at users/{uid}/latestVideo in
 * Firebase Realtime Database. The record is stored as a Gson JSON string, which is the format
 * GetLatestVideo parses, so any listener there is notified of each save or clear.
 */
package com.evvotec.englisheveryday.features.video.videowithgame.latestvideo;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.evvotec.englisheveryday.entities.LatestVideo;
import com.evvotec.englisheveryday.analytics.AuthHelper;

public class LatestVideoStore {

    public void saveLatestVideo(LatestVideo latestVideo) {
        // Both a missing user and a null video make the save a no-op, so nothing is written.
        if (!AuthHelper.isSignedIn() || latestVideo == null) return;

        String json = new Gson().toJson(latestVideo);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance()
                .getReference("users")
                .child(uid)
                .child("latestVideo")
                .setValue(json);
    }

    public void clearLatestVideo() {
        // Removing the node makes a GetLatestVideo listener see an empty value and report null.
        if (!AuthHelper.isSignedIn()) return;

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance()
                .getReference("users")
                .child(uid)
                .child("latestVideo")
                .removeValue();
    }
}
