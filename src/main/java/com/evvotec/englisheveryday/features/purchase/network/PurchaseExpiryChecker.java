package com.evvotec.englisheveryday.features.purchase.network;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.a_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.h_2;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.PurchaseConfig;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;

/**
 * Keeps the stored purchase expiry in line with users/<user id>/unlock_functions and announces the
 * result as a PurchaseRefreshEvent.
 */
public class PurchaseExpiryChecker {

    public static void check() {
        // Signed-out users get a refresh event with false, and the stored preferences are left
        // untouched.
        if (!AuthHelper.isSignedIn()) {
            org.greenrobot.eventbus.c_2.c().n(new PurchaseRefreshEvent(false));
            return;
        }

        String userId = FirebaseAuth.getInstance().g().O1();
        h_2.c().g("users").j(userId).j("unlock_functions")
                .a(new a_2() {
                    @Override
                    public void a(c_2 error) {

                    }

                    @Override
                    public void b(b_2 dataSnapshot, String s) {
                        // Only the child keyed expiredTime, matched without regard to case, is
                        // used.
                        if (dataSnapshot.f().equalsIgnoreCase("expiredTime")) {
                            PurchaseConfig config = new PurchaseConfig();
                            config.setPackageExpiredTime(dataSnapshot.i(String.class));
                            // A null expiry keeps the stored config, yet an event is still sent
                            // carrying whatever isPurchased the stored config gives.
                            if (config.getPackageExpiredTime() != null) {
                                EventTracker.logAccountPro(String.valueOf(config.getPackageExpiredTime()));
                                AppPreferences.getInstance().setPurchaseConfig(config);
                            }
                            org.greenrobot.eventbus.c_2.c().n(new PurchaseRefreshEvent(AppPreferences.getInstance().getPurchaseConfig().isPurchased()));
                        }
                    }

                    @Override
                    public void c(b_2 dataSnapshot, String s) {
                        // Same handling as b, so both paths update the stored expiry alike.
                        if (dataSnapshot.f().equalsIgnoreCase("expiredTime")) {
                            PurchaseConfig config = new PurchaseConfig();
                            config.setPackageExpiredTime(dataSnapshot.i(String.class));
                            if (config.getPackageExpiredTime() != null) {
                                EventTracker.logAccountPro(String.valueOf(config.getPackageExpiredTime()));
                                AppPreferences.getInstance().setPurchaseConfig(config);
                            }
                            org.greenrobot.eventbus.c_2.c().n(new PurchaseRefreshEvent(AppPreferences.getInstance().getPurchaseConfig().isPurchased()));
                        }
                    }

                    // The remaining callbacks ignore their input.
                    @Override
                    public void d(b_2 dataSnapshot, String s) {
                    }

                    @Override
                    public void e(b_2 dataSnapshot) {

                    }
                });
    }
}
