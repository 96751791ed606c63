/*
 * Robolectric tests of the all-writers list in MainActivity, using the await inherited from
 * NewsServerTest. A test opens the list by posting OpenSocialNetworkEvent, waits until the
 * "AllWriterFragment" fragment exists and shows three rows, then searches or toggles a follow. For
 * follows, the result is checked by asking the server directly through a synchronous Retrofit
 * call. Each test signs out afterwards, so a sign-in does not carry over.
 */
package com.evvotec.englisheveryday.features.writer;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.NewsServerTest;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.WriterInfo;
import com.evvotec.englisheveryday.events.OpenSocialNetworkEvent;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.widgets.writer.FollowWriterItemView;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllWritersTest extends NewsServerTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** Opens the writers' list as its "See all" link does and waits for its rows. */
    private static RecyclerView openWriters(MainActivity activity) throws Exception {
        // The activity reacts to this bus event by showing the writers' fragment, so the test
        // waits for it by tag before reading its views.
        EventBus.getDefault().post(new OpenSocialNetworkEvent());
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("AllWriterFragment") != null);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("AllWriterFragment")
                .requireView().findViewById(R.id.content_layout);
        // The server's data lists three writers; the rows are read from the list's laid-out
        // children.
        await(() -> names(list).size() == 3);
        return list;
    }

    /** The names on the writer rows shown. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof FollowWriterItemView) {
                names.add(((FollowWriterItemView) list.getChildAt(i)).nameView.getText().toString());
            }
        }
        return names;
    }

    /** Submitting a search shows only the writers whose name matches. */
    @Test
    public void searchShowsOnlyTheMatchingWriter() throws Exception {
        AppPreferences.getInstance().markGuidelineShown();
        // Closing the controller at the end of the block tears down the activity, even when an
        // assertion fails.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            RecyclerView list = openWriters(controller.get());
            ((SearchView) controller.get().findViewById(R.id.search_view)).setQuery("Grace", true);
            await(() -> names(list).size() == 1);
            assertEquals(List.of("Grace Kim"), names(list));
        }
    }

    /** Follow then Unfollow on one row leaves the writer unfollowed on the server. */
    @Test
    public void followThenUnfollowLeavesNoFollowedWriter() throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential("nina@mail.example", "secret1"));
        AppPreferences.getInstance().markGuidelineShown();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            RecyclerView list = openWriters(controller.get());
            // The same button on the first row follows and, when tapped again, unfollows; each
            // step waits until the server reflects it.
            list.getChildAt(0).findViewById(R.id.btn_follow).performClick();
            await(() -> followed() == 1);
            list.getChildAt(0).findViewById(R.id.btn_follow).performClick();
            await(() -> followed() == 0);
        }
    }

    /** How many writers the server lists as followed. */
    private static int followed() {
        try {
            int count = 0;
            // execute runs the request on the calling thread, so every poll from await makes a
            // fresh request; one page of 20 covers the three writers.
            for (WriterInfo writer : RetrofitClient.getDefaultApi().getShortWriters("", 0, 20).execute().body().getData().getWriterInfos()) {
                if (writer.isFollowing()) count++;
            }
            return count;
        } catch (IOException e) {
            // The IOException is wrapped so that the helper needs no throws clause and can be used
            // inside an await condition.
            throw new RuntimeException(e);
        }
    }
}
