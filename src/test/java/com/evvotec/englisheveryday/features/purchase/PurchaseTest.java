/*
 * Checks PRO entitlement by feeding become_pro push payloads straight into
 * NotificationReceivedHandler while a Firebase email user is signed in. setUp prepares the host
 * and signs in before each test, and tearDown signs out. The handler records a purchase config in
 * AppPreferences only when the payload's userId is the current uid and its expiry parses. The
 * tests then read the status and the App checks. The export and billing tests also start
 * LocalApiServer on the base URL's port and stop it in a finally block.
 */
package com.evvotec.englisheveryday.features.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.view.View;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.PurchaseConfig;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.save.SavingWordActivity;
import com.evvotec.englisheveryday.pushnotification.NotificationReceivedHandler;
import com.google.android.material.bottomnavigation.BottomNavigationView;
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
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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

    /**
     * Builds a OneSignal notification whose additional data is the given JSON and hands it to the
     * handler, as a received push would.
     */
    private static void receive(String json) throws Exception {
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.additionalData = new JSONObject(json);
        new NotificationReceivedHandler().notificationReceived(notification);
    }

    /**
     * The expiry is sent as a quoted string of epoch milliseconds.
     */
    private static String becomePro(String userId, long expired) {
        return "{\"noti_type\":\"become_pro\",\"userId\":\"" + userId + "\",\"expired\":\"" + expired + "\"}";
    }

    /** A recorded package is PRO only until its expiry; with nothing recorded, every gate stays shut. */
    @Test
    public void entitlementFollowsTheStoredExpiry() throws Exception {
        // With no config recorded, both checks are false.
        assertFalse(App.isPro());
        assertFalse(App.isAdFree());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // An expiry one day ahead (86,400,000 ms) is recorded as ACTIVE.
        receive(becomePro(uid, System.currentTimeMillis() + 86_400_000L));
        assertEquals(PurchaseConfig.PurchaseStatus.ACTIVE, AppPreferences.getInstance().getPurchaseConfig().purchaseStatus());
        assertTrue(App.isPro());
        assertTrue(App.isPremiumUser());

        // A second push with an expiry one minute past replaces the first and reads as EXPIRED.
        receive(becomePro(uid, System.currentTimeMillis() - 60_000L));
        assertEquals(PurchaseConfig.PurchaseStatus.EXPIRED, AppPreferences.getInstance().getPurchaseConfig().purchaseStatus());
        assertFalse(App.isPro());
        assertFalse(App.isProUser());
    }

    /** A purchase pushed for another account, or without a readable expiry, records nothing. */
    @Test
    public void foreignOrMalformedPurchaseIsNotRecorded() throws Exception {
        // The user id does not match the signed-in uid.
        receive(becomePro("someone-else", System.currentTimeMillis() + 86_400_000L));
        // "soon" cannot be read as milliseconds.
        receive("{\"noti_type\":\"become_pro\",\"userId\":\"" + FirebaseAuth.getInstance().getCurrentUser().getUid()
                + "\",\"expired\":\"soon\"}");
        // Neither push left a config behind.
        assertNull(AppPreferences.getInstance().getPurchaseConfig());
        assertFalse(App.isPro());
    }

    /**
     * A PRO user saves two words from the save screen and creates the Default folder's export link: the screen shows
     * when the link was made and the link, and the file there lists both words with their meanings.
     */
    @Test
    public void proUserExportsASavedFolder() throws Exception {
        // Marking the guideline as shown keeps the intro from covering the main screen.
        AppPreferences.getInstance().markGuidelineShown();
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            // PRO arrives after the main screen is set up, since the screens below read it later.
            receive(becomePro(FirebaseAuth.getInstance().getCurrentUser().getUid(), System.currentTimeMillis() + 86_400_000L));
            MainActivity activity = controller.get();
            Host.await(() -> true);
            // Each Word gets its text and meaning, and the second an example sentence that must
            // show up in the export.
            for (Word word : new Word[]{new Word("protect", "bảo vệ", "", ""), new Word("habit", "thói quen", "", "Old habits die hard.")}) {
                // The word text also serves as its id.
                word.setId(word.getWord());
                SavingWordActivity.startForResult(activity, 100, word, AppPreferences.getInstance().getCurFolderVocab());
                // Builds the save screen from the intent just started and taps the right
                // action-bar button to save into the current folder.
                Robolectric.buildActivity(SavingWordActivity.class, shadowOf(activity).getNextStartedActivity())
                        .setup().get().findViewById(R.id.ab_right).performClick();
            }
            ((BottomNavigationView) activity.findViewById(R.id.bottom_view)).setSelectedItemId(R.id.menu_vocabulary);
            Host.await(() -> true);
            activity.findViewById(R.id.btn_saved_voca).performClick();
            View screen = activity.getWindow().getDecorView();
            // Waits until the folder list shows "Default" before tapping it.
            Host.await(() -> Host.shown(screen, "Default") != null);
            Host.tap(screen, "Default");
            // The saved words have loaded once "habit" is shown.
            Host.await(() -> Host.shown(screen, "habit") != null);
            activity.findViewById(R.id.export_file).performClick();
            // The link button exists only after the export view appears.
            Host.await(() -> activity.findViewById(R.id.btn_get_link) != null);
            activity.findViewById(R.id.btn_get_link).performClick();
            TextView link = activity.findViewById(R.id.link_file);
            // Host.await returns whether the condition came true, so a link that never appears
            // fails here.
            assertTrue(Host.await(() -> link.getText().toString().endsWith(".xlsx")));
            assertTrue(((TextView) activity.findViewById(R.id.created_time)).getText().toString()
                    .matches("\\d\\d:\\d\\d \\d\\d/\\p{L}+/\\d{4}"));
            String sheet = "";
            // An .xlsx file is a zip archive, so it is read entry by entry from the link until the
            // first sheet's XML is found.
            try (ZipInputStream xlsx = new ZipInputStream(new URL(link.getText().toString()).openStream())) {
                for (ZipEntry e = xlsx.getNextEntry(); e != null; e = xlsx.getNextEntry()) {
                    if (e.getName().equals("xl/worksheets/sheet1.xml")) sheet = new String(xlsx.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            // Each word must come before its meaning in the sheet, with the example after them for
            // "habit".
            assertTrue(sheet, sheet.matches(".*<t>protect</t>.*<t>bảo vệ</t>.*"));
            assertTrue(sheet, sheet.matches(".*<t>habit</t>.*<t>thói quen</t>.*<t>Old habits die hard.</t>.*"));
        } finally {
            LocalApiServer.stop();
        }
    }

    /** The purchase screen lists the server's packages, but the store sells nothing: no purchase is recorded. */
    @Test
    public void billingFlowLeavesTheUserUnpaid() throws Exception {
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
        try {
            PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
            // The package list is read straight from the activity's field once the server has
            // answered.
            Host.await(() -> !activity.packages.isEmpty());
            assertFalse(activity.packages.isEmpty());
            assertNull(AppPreferences.getInstance().getPurchaseError());
            // Listing packages records no purchase and no purchase error.
            assertNull(AppPreferences.getInstance().getPurchaseConfig());
            assertFalse(App.isPro());
        } finally {
            LocalApiServer.stop();
        }
    }
}
