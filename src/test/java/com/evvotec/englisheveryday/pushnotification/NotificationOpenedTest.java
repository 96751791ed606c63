/*
 * Feeds hand-built OneSignal open results to NotificationOpenedHandler and checks which screen the
 * app ends up starting. The open helper covers both hops: the handler must start MainActivity, and
 * MainActivity, set up with that intent, starts the next screen. The tests inspect that screen's
 * intent for video and news payloads. setUp calls Host.prepare and marks the guideline shown
 * before every test.
 */
package com.evvotec.englisheveryday.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.newsdetail.NewsDetailWebviewActivity;
import com.evvotec.englisheveryday.features.video.ChooseLevelVideoActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationOpenedTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        AppPreferences.getInstance().markGuidelineShown();
    }

    /** The tapped notification's payload goes to MainActivity, which opens the screen it names. */
    private static Intent open(String json) throws Exception {
        // Only additionalData is filled in, so the handler gets nothing from the notification but
        // the JSON passed in.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = new JSONObject(json);
        new NotificationOpenedHandler().notificationOpened(result);
        // This takes the next intent started through the application; if the handler started none
        // it is null and the assertion below throws.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup()) {
            // Null when MainActivity started nothing during setup, which the second news case
            // allows for.
            return shadowOf(controller.get()).getNextStartedActivity();
        }
    }

    @Test
    public void videoNotificationOpensThatVideo() throws Exception {
        Intent next = open("{\"noti_type\":\"video\",\"video_id\":\"kT4mQ8rLx2A\",\"video_name\":\"Tomato soup\","
                + "\"video_thumb\":\"t.png\",\"video_duration\":\"03:10\"}");
        assertEquals(ChooseLevelVideoActivity.class.getName(), next.getComponent().getClassName());
        // The video travels as a Parcelable under extra_video; the thumbnail sent in the payload
        // is not checked.
        Video video = next.getParcelableExtra("extra_video");
        assertEquals("kT4mQ8rLx2A", video.getVideoId());
        assertEquals("Tomato soup", video.getTitle());
        assertEquals("03:10", video.getDuration());
    }

    /** A news notification opens its article; without a news id it opens no article. */
    @Test
    public void newsNotificationNeedsItsId() throws Exception {
        Intent next = open("{\"noti_type\":\"news\",\"news_id\":\"n42\"}");
        assertEquals(NewsDetailWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n42", next.getStringExtra("extra_news_id"));

        next = open("{\"noti_type\":\"news\"}");
        // Passes both when nothing was started and when some other screen was; it only rules out
        // the article screen.
        assertFalse(next != null && NewsDetailWebviewActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
