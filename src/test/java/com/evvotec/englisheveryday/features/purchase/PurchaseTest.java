package com.evvotec.englisheveryday.features.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.PurchaseConfig;
import com.evvotec.englisheveryday.pushnotification.NotificationReceivedHandler;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential("buyer@mail.example", "secret1"));
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
    }

    private static void receive(String json) throws Exception {
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.additionalData = new JSONObject(json);
        new NotificationReceivedHandler().notificationReceived(notification);
    }

    private static String becomePro(String userId, long expired) {
        return "{\"noti_type\":\"become_pro\",\"userId\":\"" + userId + "\",\"expired\":\"" + expired + "\"}";
    }

    /** A recorded package is PRO only until its expiry; with nothing recorded, every gate stays shut. */
    @Test
    public void entitlementFollowsTheStoredExpiry() throws Exception {
        assertFalse(App.isPro());
        assertFalse(App.isAdFree());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        receive(becomePro(uid, System.currentTimeMillis() + 86_400_000L));
        assertEquals(PurchaseConfig.PurchaseStatus.ACTIVE, AppPreferences.getInstance().getPurchaseConfig().purchaseStatus());
        assertTrue(App.isPro());
        assertTrue(App.isPremiumUser());

        receive(becomePro(uid, System.currentTimeMillis() - 60_000L));
        assertEquals(PurchaseConfig.PurchaseStatus.EXPIRED, AppPreferences.getInstance().getPurchaseConfig().purchaseStatus());
        assertFalse(App.isPro());
        assertFalse(App.isProUser());
    }

    /** A purchase pushed for another account, or without a readable expiry, records nothing. */
    @Test
    public void foreignOrMalformedPurchaseIsNotRecorded() throws Exception {
        receive(becomePro("someone-else", System.currentTimeMillis() + 86_400_000L));
        receive("{\"noti_type\":\"become_pro\",\"userId\":\"" + FirebaseAuth.getInstance().getCurrentUser().getUid()
                + "\",\"expired\":\"soon\"}");
        assertNull(AppPreferences.getInstance().getPurchaseConfig());
        assertFalse(App.isPro());
    }

    /** The purchase screen lists the server's packages, but the store sells nothing: no purchase is recorded. */
    @Test
    public void billingFlowLeavesTheUserUnpaid() throws Exception {
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
        try {
            PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
            Host.await(() -> !activity.packages.isEmpty());
            assertFalse(activity.packages.isEmpty());
            assertNull(AppPreferences.getInstance().getPurchaseError());
            assertNull(AppPreferences.getInstance().getPurchaseConfig());
            assertFalse(App.isPro());
        } finally {
            LocalApiServer.stop();
        }
    }
}
