/*
 * Loads the signed-in user's most recently watched video from Firebase Realtime Database and
 * reports it through a callback. The value lives at users/{uid}/latestVideo as a JSON string,
 * which is the same place and format that LatestVideoStore writes. The constructor attaches a live
 * listener, so onLoaded fires once for the current value and again on every later change until
 * stop() removes the listener. The last parsed value is cached for getLatestVideo().
 */
package com.evvotec.englisheveryday.features.video.videowithgame.latestvideo;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvotec.englisheveryday.entities.LatestVideo;
import com.evvotec.englisheveryday.analytics.AuthHelper;

import java.lang.reflect.Type;

public class GetLatestVideo {

    private LatestVideo latestVideo;
    private DatabaseReference latestVideoRef;
    private ValueEventListener valueListener;

    public GetLatestVideo(LatestVideoCallback callback) {
        // Without a signed-in user no listener is attached and the callback fires at once with
        // null, so the caller still gets exactly one answer.
        if (!AuthHelper.isSignedIn()) {
            latestVideo = null;
            callback.onLoaded(latestVideo);
            return;
        }

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

                latestVideoRef = FirebaseDatabase.getInstance()
                    .getReference("users")
                    .child(uid)
                    .child("latestVideo");
                valueListener = latestVideoRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                // The node holds a JSON string rather than a structured child, so
                                // it is read as a String and then parsed by Gson into a
                                // LatestVideo.
                                String data = dataSnapshot.getValue(String.class);
                                if (!TextUtils.isEmpty(data)) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<LatestVideo>() {
                                    }.getType();
                                    latestVideo = gson.fromJson(data, type);
                                } else {
                                    latestVideo = null;
                                }
                            } catch (Exception e) {
                                latestVideo = null;
                                Log.e("GetLatestVideo", e.getMessage());
                            }
                            // The callback runs on every data change, including after a clear, in
                            // which case it receives null.
                            callback.onLoaded(latestVideo);
                        }
                    });
    }

    /**
     * Removes the value listener, so a replaced loader or a destroyed screen gets no more calls.
     */
    public void stop() {
        if (latestVideoRef != null && valueListener != null) {
            latestVideoRef.removeEventListener(valueListener);
        }
        valueListener = null;
    }

    /**
     * Returns the last value seen by the listener, or null before the first load, when nobody is
     * signed in, or when the stored value was empty or unreadable.
     */
    public LatestVideo getLatestVideo() {
        return latestVideo;
    }

    public interface LatestVideoCallback {
        void onLoaded(LatestVideo latestVideo);
    }
}
