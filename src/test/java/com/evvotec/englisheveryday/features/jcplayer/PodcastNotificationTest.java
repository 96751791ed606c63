/*
 * Plays a podcast article through the real player service and checks its notification under
 * Robolectric. The service is built by hand and registered as the binder for bindService, and
 * ShadowMediaPlayer gets audio info for any source. The detail screen is then opened from the
 * intent that startWithId records. Tapping play must post one notification whose first action
 * carries ACTION "PAUSE". Sending that action must put the on-screen button back to its play icon
 * and turn the action into "PLAY".
 */
package com.evvotec.englisheveryday.features.jcplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.NewsServerTest;
import com.evvotec.englisheveryday.features.newsdetail.NewsDetailWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PodcastNotificationTest extends NewsServerTest {

    /** Playing a podcast posts the player notification; its pause action pauses the player on the screen too. */
    @Test
    public void playingPostsNotificationWhosePauseActionPauses() throws Exception {
        Application app = (Application) context;
        // The device's part: the player service binds, and its media player can play the served audio.
        JcPlayerService service = Robolectric.buildService(JcPlayerService.class).create().get();
        // Any bindService for this intent gets the binder of the service built above, so the
        // screen talks to that instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, JcPlayerService.class),
                new ComponentName(app, JcPlayerService.class), service.onBind(null));
        // Every source reports 60,000 ms of audio and no preparation delay, so playback can start
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));

        // Opened as a podcast row opens it.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailWebviewActivity.startWithId(list, "n6");
        // The intent recorded by startWithId is taken back to build the screen with the same
        // extras.
        Intent podcast = shadowOf(list).getNextStartedActivity();
        try (ActivityController<NewsDetailWebviewActivity> controller =
                     Robolectric.buildActivity(NewsDetailWebviewActivity.class, podcast).setup()) {
            JcPlayerView player = controller.get().findViewById(R.id.audio_player);
            // The player shows once the article has loaded as a podcast.
            await(player::isShown);
            player.findViewById(R.id.btn_play).performClick();
            ShadowNotificationManager notifications =
                    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
            // Playing posts exactly one notification.
            await(() -> notifications.size() == 1);
            Notification shown = notifications.getAllNotifications().get(0);
            // While playing, the first action is the pause action.
            assertEquals("PAUSE", shadowOf(shown.actions[0].actionIntent).getSavedIntent().getStringExtra("ACTION"));

            // Fires the pending intent as a tap on the notification button would.
            shown.actions[0].actionIntent.send();
            // The play button's tag holds its drawable id, so the play icon means the player is
            // paused.
            await(() -> R.drawable.ic_play_video_svg == (int) player.findViewById(R.id.btn_play).getTag());
            // The notification list is read again, so the updated notification is the one checked.
            Notification paused = notifications.getAllNotifications().get(0);
            assertEquals("PLAY", shadowOf(paused.actions[0].actionIntent).getSavedIntent().getStringExtra("ACTION"));
        }
    }
}
