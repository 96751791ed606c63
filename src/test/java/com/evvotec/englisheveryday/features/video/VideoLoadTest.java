/*
 * Robolectric tests that drive the video presenters and screens against a local API server. Each
 * test starts with Host.prepare and a LocalApiServer on the base URL's port, and the server is
 * stopped afterwards. The two load helpers build a presenter with an anonymous view stub whose
 * callbacks write into the test's fields, then block in Host.await until a callback has fired. The
 * two screen tests launch an activity through its static starter from a plain activity, rebuild it
 * from the captured intent, and move the main looper's clock forward to simulate playback. They
 * read results from the views, and in one case from the private player.
 */
package com.evvotec.englisheveryday.features.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.entities.Subtitle;
import com.evvotec.englisheveryday.entities.SubtitleHiddenWord;
import com.evvotec.englisheveryday.entities.VideoResponse;
import com.evvotec.englisheveryday.features.video.data.remote.HighlightRequestSource;
import com.evvotec.englisheveryday.features.video.videowithgame.ActivityVideoMutilChoiceGame;
import com.evvotec.englisheveryday.features.video.videowithgame.HiddenWordPresenter;
import com.evvotec.englisheveryday.features.video.videowithgame.HiddenWordView;
import com.evvotec.englisheveryday.features.video.videowithgame.latestvideo.UpdateLevelRequest;
import com.google.android.youtube.player.YouTubePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.List;

import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoLoadTest {

    /**
     * Video id known to the local server's data; the assertions below expect its subtitles to have
     * three lines, with a hidden word in the second and a highlighted word in the third.
     */
    private static final String VIDEO = "kT4mQ8rLx2A";

    /**
     * The result fields are boxed, so null means the callback has not run yet, which the await
     * conditions depend on. JUnit makes a new instance for each test, so every test starts with
     * all three at null.
     */
    private VideoResponse loaded;
    private Boolean passed;
    private Boolean progressVisible;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The server listens on the port that the app's base URL points at, so the app's own
        // requests reach it; URI.getPort gives -1 when the URL names no port.
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
    }

    @After
    public void tearDown() {
        // Stopping after every test frees the port for the next setUp.
        LocalApiServer.stop();
    }

    private void loadHiddenWords(String videoId, int level) throws InterruptedException {
        // The stub reports itself attached and added, and records only the loaded data and the
        // pass status; the other callbacks are ignored.
        new HiddenWordPresenter(RuntimeEnvironment.getApplication(), new HiddenWordView() {
            public void onWordsLoaded(VideoResponse data) { loaded = data; }
            public boolean isViewDetached() { return false; }
            public boolean isAdded() { return true; }
            public void onLevelUpdated(UpdateLevelRequest request) { }
            public void onStatusChanged(boolean ok) { passed = ok; }
            public void onError(String message) { }
            public void onRequestStarted() { }
            public void onRequestFinished() { }
        }, videoId, level).createModel().getItemCount();
        // Waits on the status rather than the data because an unknown video reports a false status
        // and never delivers words, so waiting for the data would never end.
        Host.await(() -> passed != null);
    }

    private void loadSubtitles(String videoId, String highlightStandard) throws InterruptedException {
        new VideoPresenter(RuntimeEnvironment.getApplication(), new VideoView() {
            public void showData(VideoResponse response) { loaded = response; }
            public void setProgressVisible(boolean visible) { progressVisible = visible; }
            public void onDataLoaded(HighlightRequestSource data) { }
            public boolean isAdded() { return true; }
            public boolean isLoading() { return false; }
            public void hideProgress() { }
            public void showLoading() { }
            public void showError(String msg) { }
            public void showData() { }
        }, videoId, highlightStandard).start();
        // Either callback ends the wait: a known video reaches showData, while an unknown one only
        // switches the progress off.
        Host.await(() -> loaded != null || progressVisible != null);
    }

    /** The game gets the video's subtitles with the words of its level cut out, and their choices. */
    @Test
    public void gameLoadsTheHiddenWordsOfItsLevel() throws Exception {
        loadHiddenWords(VIDEO, 1);
        assertTrue(passed);
        List<Subtitle> subs = loaded.getData().getSubtitles();
        assertEquals(3, subs.size());
        assertEquals(1, subs.get(1).getHiddenWords().size());
        SubtitleHiddenWord chop = subs.get(1).getHiddenWords().get(0);
        assertEquals("chop", chop.getWord());
        // In the content, the hidden word is replaced by its key, so the line contains the key and
        // not the word itself.
        assertTrue(subs.get(1).getContent().contains(chop.getKey()));
        assertFalse(subs.get(1).getContent().contains("chop"));
        assertTrue(chop.getSuggestions().contains("shop"));
    }

    @Test
    public void unknownVideoReportsNoSubtitles() throws Exception {
        // An id the server does not know gives a false status and no data.
        loadHiddenWords("nope", 1);
        assertFalse(passed);
        assertNull(loaded);
    }

    /** The player gets the plain subtitles, marked with the chosen highlight standard's words. */
    @Test
    public void playerLoadsSubtitlesWithHighlights() throws Exception {
        // With the "ielts" standard, the third line's first highlighted word is expected to be one
        // that appears in its text.
        loadSubtitles(VIDEO, "ielts");
        Subtitle last = loaded.getData().getSubtitles().get(2);
        assertTrue(last.getContent().contains("gently"));
        assertEquals("gently", last.getHighlight().getWords().get(0));
    }

    /** An unknown video (API code 4) stops the player's loading state instead of showing data. */
    @Test
    public void unknownVideoStopsThePlayersLoading() throws Exception {
        // The highlight standard is left empty because this case only checks the progress flag.
        loadSubtitles("nope", "");
        assertFalse(progressVisible);
    }

    /**
     * The game plays the video; when the player's clock passes the end of a line with a hidden word it stops
     * there with the four choices: a wrong one keeps the question, the right one fills it in and asks the next.
     */
    @Test
    public void gameAsksTheHiddenWordWhenThePlayerReachesIt() throws Exception {
        // A bare activity acts as the launcher, so that its shadow captures the intent that
        // startGame builds; the game is then created from that same intent and gets its extras.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityVideoMutilChoiceGame.startGame(from, VIDEO, "", "Soup", "03:10", 1);
        Activity game = Robolectric.buildActivity(ActivityVideoMutilChoiceGame.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ViewGroup rows = game.findViewById(R.id.linear_subs);
        // Rows appear only after the subtitles arrive from the server, so the test waits until all
        // three lines are laid out.
        Host.await(() -> rows.getChildCount() == 3);
        View choices = game.findViewById(R.id.suggest_layout);
        assertFalse(choices.isShown());

        // Moving the main looper's clock forward 4000 ms stands in for playback passing the end of
        // the first line, where the question must pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertTrue(choices.isShown());
        assertTrue(game.findViewById(R.id.tools).isShown());
        TextView first = rows.getChildAt(0).findViewById(R.id.subText);
        // While the question is open, the line keeps its placeholder markup where the word
        // belongs.
        assertEquals("Today we are making a [img src=spin/] tomato soup.", first.getText().toString());
        TextView[] buttons = {game.findViewById(R.id.suggest1), game.findViewById(R.id.suggest2),
                game.findViewById(R.id.suggest3), game.findViewById(R.id.suggest4)};
        // The four suggestions appear in this order; the first one, "simple", is the right answer,
        // as the later clicks show.
        assertEquals("simple single sample simply", buttons[0].getText() + " " + buttons[1].getText() + " "
                + buttons[2].getText() + " " + buttons[3].getText());

        // Tapping the second, wrong choice must leave both the line and the choices unchanged.
        buttons[1].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Today we are making a [img src=spin/] tomato soup.", first.getText().toString());
        assertEquals("simple", buttons[0].getText().toString());

        buttons[0].performClick();
        // After the right choice and 300 ms more on the clock, the line shows the word and the
        // buttons move on to the next hidden word, "chop", from the second line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Today we are making a simple tomato soup.", first.getText().toString());
        assertEquals("chop", buttons[0].getText().toString());
    }

    /** A video the user paused stays paused while a line's translation is open and closed, then plays when a line is tapped. */
    @Test
    public void lineTappedAfterATranslationPlaysThePausedVideo() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityPlayVideo.launch(from, VIDEO, "", "Soup", "03:10", false);
        ActivityPlayVideo screen = Robolectric.buildActivity(ActivityPlayVideo.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ViewGroup rows = screen.findViewById(R.id.linear_subs);
        Host.await(() -> rows.getChildCount() == 3);
        // 300 ms of looper time lets playback start before the first tap, so that the tap pauses a
        // playing video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The player is read from the private field "youTubePlayer" by reflection so its playing
        // state can be checked; renaming that field breaks this test.
        Field field = ActivityPlayVideo.class.getDeclaredField("youTubePlayer");
        field.setAccessible(true);
        YouTubePlayer player = (YouTubePlayer) field.get(screen);
        View line = rows.getChildAt(0).findViewById(R.id.subPlay);
        // a tap on the playing line pauses it
        line.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());

        // Opening the translation for the same row and then closing it must not resume the paused
        // video.
        rows.getChildAt(0).findViewById(R.id.trans_text).performClick();
        screen.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        // This is the same play view that was tapped to pause; tapping it again must now start
        // playback.
        line.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
    }
}
