/*
 * Reports whether the signed-in user has an active purchase by posting a sticky
 * PurchaseRefreshEvent on the EventBus. A signed-out user gets an event with false at once.
 * Otherwise a child listener is attached to the user's unlock_functions node in the Firebase
 * Realtime Database. When an expiredTime child is first delivered or later changed, its value is
 * saved as the purchase config in AppPreferences, and the event carries the stored config's
 * purchased flag. Sticky posting lets subscribers that register later still receive the latest
 * state.
 */
package com.evvotec.englisheveryday.features.purchase.network;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.PurchaseConfig;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;

public class PurchaseExpiryChecker {

    public static void check() {
        // Returning early means no database listener is attached for a signed-out user.
        if (!AuthHelper.isSignedIn()) {
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new PurchaseRefreshEvent(false));
            return;
        }

        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The listener stays attached, so each later change to expiredTime arrives through
        // onChildChanged and posts a fresh event.
        FirebaseDatabase.getInstance().getReference("users").child(userId).child("unlock_functions")
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // The key match ignores case, and every other child under unlock_functions
                        // is skipped.
                        if (dataSnapshot.getKey().equalsIgnoreCase("expiredTime")) {
                            PurchaseConfig config = new PurchaseConfig();
                            config.setPackageExpiredTime(dataSnapshot.getValue(String.class));
                            // A null value leaves the stored config as it was, so the event posted
                            // next reflects whatever was saved before.
                            if (config.getPackageExpiredTime() != null) {
                                EventTracker.logAccountPro(String.valueOf(config.getPackageExpiredTime()));
                                AppPreferences.getInstance().setPurchaseConfig(config);
                            }
                            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new PurchaseRefreshEvent(AppPreferences.getInstance().getPurchaseConfig().isPurchased()));
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                        // Same steps as onChildAdded, run when the value changes while the
                        // listener is attached.
                        if (dataSnapshot.getKey().equalsIgnoreCase("expiredTime")) {
                            PurchaseConfig config = new PurchaseConfig();
                            config.setPackageExpiredTime(dataSnapshot.getValue(String.class));
                            if (config.getPackageExpiredTime() != null) {
                                EventTracker.logAccountPro(String.valueOf(config.getPackageExpiredTime()));
                                AppPreferences.getInstance().setPurchaseConfig(config);
                            }
                            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new PurchaseRefreshEvent(AppPreferences.getInstance().getPurchaseConfig().isPurchased()));
                        }
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }
                });
    }
}
