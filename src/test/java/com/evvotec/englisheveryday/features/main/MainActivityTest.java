/*
 * Starts MainActivity against LocalApiServer and checks the first launch and the bottom
 * navigation. Host.prepare runs before each test with the server started on the base URL's port,
 * and the server is stopped after. The first test expects IntroActivity to be started over the
 * main screen. The second marks the guideline as shown and selects each tab in turn, checking the
 * fragment in that tab's container. It then checks that the Reading list puts the suggested
 * writers' row before the news.
 */
package com.evvotec.englisheveryday.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.features.account.AccountFragment;
import com.evvotec.englisheveryday.features.home.HomeFragment;
import com.evvotec.englisheveryday.features.intro.IntroActivity;
import com.evvotec.englisheveryday.features.vocabulary.VocabularyFragment2;
import com.evvotec.englisheveryday.home.news.ReadingTabFragment;
import com.evvotec.englisheveryday.listening.ListeningFragment;
import com.evvotec.englisheveryday.widgets.BriefNewsView;
import com.evvotec.englisheveryday.widgets.writer.SuggestWriterItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;

import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Each test is a fresh install: the preferences singleton of an earlier test is dropped. */
    @Before
    public void freshInstall() throws Exception {
        Host.prepare();
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
    }

    @After
    public void stopServer() {
        LocalApiServer.stop();
    }

    @Test
    public void firstStartOpensTheIntroOverTheLauncher() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            // Runs work posted to the main looper during setup, so the intro start can be seen.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
            // The main screen stays under the intro, with its bottom navigation shown.
            assertTrue(controller.get().findViewById(R.id.bottom_view).isShown());
        }
    }

    @Test
    public void eachBottomTabOpensItsFragment() throws Exception {
        // Marking the guideline as shown keeps the intro from opening during the tab test.
        AppPreferences.getInstance().markGuidelineShown();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            BottomNavigationView nav = activity.findViewById(R.id.bottom_view);
            // The three arrays are read by the same index: tab item, its container and the
            // fragment class expected there.
            int[] tabs = {R.id.menu_home, R.id.menu_listening, R.id.menu_reading, R.id.menu_vocabulary, R.id.menu_account};
            int[] containers = {R.id.tab_home_container, R.id.tab_listening_container, R.id.tab_reading_container,
                    R.id.tab_vocabulary_container, R.id.tab_account_container};
            Class<?>[] expected = {HomeFragment.class, ListeningFragment.class, ReadingTabFragment.class,
                    VocabularyFragment2.class, AccountFragment.class};
            for (int i = 0; i < tabs.length; i++) {
                nav.setSelectedItemId(tabs[i]);
                // Lets the fragment transaction run before the container is looked up.
                shadowOf(Looper.getMainLooper()).idle();
                Fragment shown = activity.getSupportFragmentManager().findFragmentById(containers[i]);
                // The class name labels the failure with the tab that broke.
                assertTrue(expected[i].getSimpleName(), expected[i].isInstance(shown));
                assertTrue(activity.findViewById(containers[i]).isShown());
            }
            // The Reading tab builds its list from the local server: the suggested writers' row, then the news.
            nav.setSelectedItemId(R.id.menu_reading);
            RecyclerView list = activity.findViewById(R.id.tab_reading_container).findViewById(R.id.content_layout);
            // The list fills only after the server answers, so the wait must come before reading
            // rows.
            Host.await(() -> list.getChildCount() > 0);
            assertTrue(list.getChildAt(0) instanceof SuggestWriterItemView);
            // Scrolling one screen down lays out the next row, since
            // findViewHolderForAdapterPosition finds only rows that are laid out.
            list.scrollBy(0, list.getHeight());
            assertTrue(list.findViewHolderForAdapterPosition(1).itemView instanceof BriefNewsView);
        }
    }
}
