/*
 * Walks the intro as a user would: three Next taps from the first slide, then the done button. It
 * checks which of skip, next and done are visible at the end. It checks that done finishes the
 * activity and records in AppPreferences that the guideline was shown.
 */
package com.evvotec.englisheveryday.features.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.analytics.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /** Next pages through the slides; the last one shows the done button, which ends the intro for good. */
    @Test
    public void nextLeadsToDoneWhichEndsTheIntro() throws Exception {
        Host.prepare();
        try (ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup()) {
            IntroActivity intro = controller.get();
            // Skip is already hidden on the first slide.
            assertEquals(View.GONE, intro.findViewById(R.id.skip).getVisibility());
            // Three taps move from the first slide to the last one.
            for (int i = 0; i < 3; i++) {
                intro.findViewById(R.id.next).performClick();
                Host.await(() -> true);
            }
            TextView done = intro.findViewById(R.id.done);
            assertEquals(View.VISIBLE, done.getVisibility());
            // On the last slide Next is hidden and done takes its place.
            assertEquals(View.GONE, intro.findViewById(R.id.next).getVisibility());
            assertEquals(intro.getString(R.string.get_started), done.getText().toString());
            done.performClick();
            assertTrue(intro.isFinishing());
            // The flag is kept in the preferences, so the intro counts as seen beyond this
            // activity.
            assertTrue(AppPreferences.getInstance().isGuidelineShown());
        }
    }
}
