/*
 * Drives the account flows of MainActivity under Robolectric against the local API server and the
 * Firebase Auth instance: sign-in from the Account tab and from the save-word screen, renaming and
 * signing out, and switching the daily reminder. Each test marks the guideline shown, builds
 * MainActivity in a controller closed by try-with-resources, selects the Account tab and idles the
 * main looper before touching views. Sign-in screens are not launched: the started intent is read
 * from the shadow activity and a result is fed back with receiveResult. tearDown signs out and
 * stops the server, so no test inherits a signed-in user.
 */
package com.evvotec.englisheveryday.features.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.UserInfo;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.save.SavingWordActivity;
import com.evvotec.englisheveryday.receivers.RemindReceiver;
import com.firebase.ui.auth.KickoffActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;

import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Used by signIn and compared with the Account tab's login label after sign-in.
     */
    private static final String EMAIL = "nina@mail.example";

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        LocalApiServer.stop();
    }

    /**
     * Signs in with an email credential without waiting on the returned task; the tests read the
     * current user right after the call.
     */
    private static void signIn() {
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential(EMAIL, "secret1"));
    }

    /**
     * The account tab offers sign-in; once the sign-in screen answers OK it shows the account instead. The screen
     * is a second MainActivity after the first one is destroyed, as a night-mode switch does, and with no sale
     * running a free user sees no sale banner.
     */
    @Test
    public void signInShowsTheAccount() throws Exception {
        AppPreferences.getInstance().markGuidelineShown();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // first is destroyed while this controller's activity is alive, so every check runs on the
        // second MainActivity; try-with-resources closes this controller when the test ends.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            first.pause().stop().destroy();
            MainActivity activity = controller.get();
            ((BottomNavigationView) activity.findViewById(R.id.bottom_view)).setSelectedItemId(R.id.menu_account);
            // An always-true condition makes Host.await idle the main looper once, letting the
            // tab's fragment settle before its views are read.
            Host.await(() -> true);
            View login = activity.findViewById(R.id.btn_login);
            assertEquals(View.VISIBLE, login.getVisibility());
            activity.findViewById(R.id.view_sign).performClick();
            // The shadow records the sign-in request instead of launching it; its intent is reused
            // below so the result is matched to that request.
            Intent signInScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertNotNull(signInScreen.getComponent());
            // The user is signed in before the result arrives, so a current user exists when the
            // screen handles RESULT_OK.
            signIn();
            shadowOf(activity).receiveResult(signInScreen, Activity.RESULT_OK, null);
            Host.await(() -> true);
            assertEquals(View.GONE, login.getVisibility());
            assertEquals(EMAIL, ((TextView) activity.findViewById(R.id.login_type)).getText().toString());
            // No shown text view under the window reads "Sale ends in", which is how the absence
            // of the sale banner is checked.
            assertNull(Host.shown(activity.getWindow().getDecorView(), "Sale ends in"));
        }
    }

    /**
     * A new user who signs in from the save screen: the open Account tab shows the name, the server has the
     * account's email, and the word saved after sign-in is in the Default folder of the saved words.
     */
    @Test
    public void signInFromTheSaveScreenReachesTheAppAndItsServer() throws Exception {
        AppPreferences.getInstance().markGuidelineShown();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            BottomNavigationView nav = activity.findViewById(R.id.bottom_view);
            nav.setSelectedItemId(R.id.menu_account);
            Host.await(() -> true);
            Word word = new Word("harbour", "", "", "");
            word.setId("1700000000000");
            // The started intent is read back from the shadow and used to build SavingWordActivity
            // by hand with request code 100 and the current vocabulary folder.
            SavingWordActivity.startForResult(activity, 100, word, AppPreferences.getInstance().getCurFolderVocab());
            SavingWordActivity save = Robolectric.buildActivity(SavingWordActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            // Tapping save before any sign-in starts the sign-in screen for a result, read back on
            // the next line.
            save.findViewById(R.id.ab_right).performClick();
            Intent signInScreen = shadowOf(save).getNextStartedActivityForResult().intent;
            Activity form = Robolectric.buildActivity(KickoffActivity.class, signInScreen).setup().get();
            // The form's fields are found by position: the first child of the content view holds
            // email, password and name at indexes 1 to 3 and the submit control at 4, so a change
            // to that layout breaks these casts.
            ViewGroup fields = (ViewGroup) form.findViewById(android.R.id.content);
            fields = (ViewGroup) fields.getChildAt(0);
            ((EditText) fields.getChildAt(1)).setText("new.user@mail.example");
            ((EditText) fields.getChildAt(2)).setText("secret1");
            ((EditText) fields.getChildAt(3)).setText("Lan Tran");
            fields.getChildAt(4).performClick();
            // The form's own result code and intent are handed to the save screen as if the form
            // had finished.
            shadowOf(save).receiveResult(signInScreen, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
            // The Account tab stays open underneath, so the wait is until its name label shows the
            // entered name.
            Host.await(() -> "Lan Tran".contentEquals(((TextView) activity.findViewById(R.id.user_name)).getText()));
            assertEquals("Lan Tran", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // Reads the account from the local server by Firebase uid, so the email check covers
            // the server's record and not only the app.
            assertEquals("new.user@mail.example", RetrofitClient.getDefaultApi().getUserByItem(uid).execute().body().getData().getEmail());
            // The second tap on save comes after sign-in, and the saved word is looked for in the
            // vocabulary tab below.
            save.findViewById(R.id.ab_right).performClick();
            nav.setSelectedItemId(R.id.menu_vocabulary);
            Host.await(() -> true);
            activity.findViewById(R.id.btn_saved_voca).performClick();
            // Waits until some folder name shows; the equality below then also requires Default to
            // be the only one, since folderNames joins all shown names with no separator.
            Host.await(() -> folderNames(activity.findViewById(R.id.container_all)).length() > 0);
            assertEquals("Default", folderNames(activity.findViewById(R.id.container_all)));
            View screen = activity.getWindow().getDecorView();
            // Host.tap clicks the nearest clickable ancestor of the Default label, and the wait is
            // until the saved word's text is shown.
            Host.tap(screen, "Default");
            Host.await(() -> Host.shown(screen, "harbour") != null);
            assertNotNull(Host.shown(screen, "harbour"));
        }
    }

    /** The names shown on the folder cards under the view. */
    private static String folderNames(View view) {
        // A shown folder_name view ends the descent with its text; any other view gives the names
        // of its children joined in order, and a leaf without that id gives an empty string. Two
        // cards reading Default and Work would give "DefaultWork".
        if (view.getId() == R.id.folder_name && view.isShown()) return ((TextView) view).getText().toString();
        StringBuilder names = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            names.append(folderNames(((ViewGroup) view).getChildAt(i)));
        }
        return names.toString();
    }

    /** A signed-in user renames the account and signs out: sign-out goes through and the server's account has the name. */
    @Test
    public void renamedAccountSignsOut() throws Exception {
        AppPreferences.getInstance().markGuidelineShown();
        signIn();
        // The uid is taken while signed in, because sign-out clears the current user and the
        // server check after the screen closes still needs it.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            ((BottomNavigationView) activity.findViewById(R.id.bottom_view)).setSelectedItemId(R.id.menu_account);
            Host.await(() -> true);
            activity.findViewById(R.id.view_sign).performClick();
            // The click on view_sign while signed in brings up the edit fragment, found next by
            // its tag.
            Host.await(() -> true);
            View edit = activity.getSupportFragmentManager().findFragmentByTag("EditAccountFragment").requireView();
            ((EditText) edit.findViewById(R.id.user_name)).setText("Nina K");
            edit.findViewById(R.id.btn_save).performClick();
            // The rename is taken as done once preferences hold the new display name.
            Host.await(() -> "Nina K".equals(AppPreferences.getInstance().getCurrentDisplayName()));
            // Going back leaves the edit fragment so the account fragment's logout button can be
            // reached.
            activity.onBackPressed();
            Host.await(() -> true);
            activity.getAccountFragment().requireView().findViewById(R.id.btn_logout).performClick();
            // Moves the main looper clock two seconds ahead so work posted with a delay runs,
            // letting the confirmation dialog appear before its accept button is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
            Host.await(() -> FirebaseAuth.getInstance().getCurrentUser() == null);
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
        }
        // Checked after the controller is closed: the server still holds the account under the
        // uid, now with the new name.
        UserInfo account = RetrofitClient.getDefaultApi().getUserByItem(uid).execute().body().getData();
        assertEquals(uid, account.getUserId());
        assertEquals("Nina K", account.getDisplayName());
    }

    /**
     * Turning the daily reminder off cancels its alarm; turning it back on schedules it again. A reminder time
     * already past today, at the start or on the Account screen, rings first tomorrow, not at once.
     */
    @Test
    public void reminderSwitchedBackOnSchedulesTheAlarm() throws Exception {
        AppPreferences.getInstance().markGuidelineShown();
        // A reminder at 00:00 is already past at any run time after midnight, so a trigger in the
        // future means the next day; a run at 10:00 gives an alarm for 00:00 tomorrow.
        AppPreferences.getInstance().setReminderHour(0);
        AppPreferences.getInstance().setReminderMinute(0);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            ((BottomNavigationView) activity.findViewById(R.id.bottom_view)).setSelectedItemId(R.id.menu_account);
            Host.await(() -> true);
            ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
            assertTrue(alarms.getScheduledAlarms().get(0).getTriggerAtMs() > System.currentTimeMillis());
            View reminder = activity.findViewById(R.id.sw_reminder);
            // The first click turns the reminder off and cancels its alarm; the second turns it
            // back on and must leave exactly one alarm.
            reminder.performClick();
            assertTrue(alarms.getScheduledAlarms().isEmpty());
            reminder.performClick();
            assertEquals(1, alarms.getScheduledAlarms().size());
            assertTrue(alarms.getScheduledAlarms().get(0).getTriggerAtMs() > System.currentTimeMillis());
            // The alarm's pending intent must target RemindReceiver, so the scheduled alarm is the
            // reminder's and not another one.
            assertEquals(RemindReceiver.class.getName(),
                    shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getComponent().getClassName());
        }
    }
}
