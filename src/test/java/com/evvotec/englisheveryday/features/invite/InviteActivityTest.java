/*
 * Tests the invite screen against LocalApiServer, started on the port of AppConfig.baseUrl, as an
 * email user signed in through FirebaseAuth. open builds the activity and waits until the user's
 * own code appears. enter types a code, taps the button and returns the toast text that answers
 * it. tearDown signs out and stops the server, so every test starts signed in against a fresh
 * server.
 */
package com.evvotec.englisheveryday.features.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The port comes from the app's own base URL, so the app's client reaches this server.
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
        // The sign-in happens before any activity is built, so the screen opens for this user.
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential("new@mail.example", "secret1"));
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        LocalApiServer.stop();
    }

    private static InviteActivity open() throws InterruptedException {
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.code_id);
        // An empty code view means the user's own code has not arrived yet.
        Host.await(() -> code.getText().length() > 0);
        return activity;
    }

    private static String enter(InviteActivity activity, String code) throws InterruptedException {
        // Clears older toasts so the wait below ends only on the toast caused by this tap.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.input_code)).setText(code);
        activity.findViewById(R.id.btn_get_free).performClick();
        Host.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user's own code is shown; a friend's code is accepted once and the entry stays hidden after. */
    @Test
    public void friendsCodeIsAcceptedOnce() throws Exception {
        InviteActivity activity = open();
        assertFalse(((TextView) activity.findViewById(R.id.code_id)).getText().toString().isEmpty());
        // "100001" is accepted, and the success message is compared with the string formatted with
        // 7.
        assertEquals(activity.getString(R.string.msg_input_code_success, 7), enter(activity, "100001"));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_input_code).getVisibility());
        // A newly opened screen also hides the entry, so the accepted state outlives the first
        // activity.
        assertEquals(View.GONE, open().findViewById(R.id.layout_input_code).getVisibility());
    }

    /** An unknown code is refused and can be retried; a code that is not six characters sends nothing. */
    @Test
    public void wrongCodesAreRefused() throws Exception {
        InviteActivity activity = open();
        // "999999" is refused with the invalid-code message.
        assertEquals(activity.getString(R.string.msg_invalid_code), enter(activity, "999999"));
        // After a refusal the entry stays visible for another try.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_input_code).getVisibility());
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.input_code)).setText("10001");
        activity.findViewById(R.id.btn_get_free).performClick();
        // The condition never holds, so this waits Host.await's full time before checking that no
        // toast came.
        Host.await(() -> false);
        assertNull(ShadowToast.getLatestToast());
    }
}
