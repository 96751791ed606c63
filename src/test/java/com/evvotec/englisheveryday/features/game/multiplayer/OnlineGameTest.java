/*
 * Plays the online one-to-one game against GameSocketServer and LocalApiServer. The app's side
 * runs through SoloGameManager and SocketManager, while the opponent is a bare socket.io client
 * signed in as a seeded account. The manager's listener copies each event it cares about into the
 * seen map under a fixed key and queues the letters of the app player's turns. The opponent's
 * client queues the payloads it receives. Tests wait on these keys and queues, so the order is:
 * sign in, request a match, bring in the opponent, then play. tearDown disconnects both sockets
 * before the servers stop.
 */
package com.evvotec.englisheveryday.features.game.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.entities.UserInfo;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.GameActivity;
import com.evvotec.englisheveryday.features.game.GameListRequest;
import com.evvotec.englisheveryday.features.game.GameRoom;
import com.evvotec.englisheveryday.features.game.PlayGameFragment;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import server.GameSocketServer;
import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {

    /**
     * Keys are "searching", "opponent", "start", "word", "error", "result" and "dropped". They are
     * written from listener callbacks and polled by the test thread, so a ConcurrentHashMap is
     * used.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    /** The letters of the app's player's turns, as ON_START gives them. */
    private final Queue<String> turns = new ConcurrentLinkedQueue<>();
    /**
     * Holds ON_WORD_CHANGE and ON_RECEIVE_INVITATION payloads from the opponent's client. Tests
     * take them with a timeout or check that the queue is not empty.
     */
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    /**
     * Null unless a test started the opponent, which is why tearDown checks it first.
     */
    private Socket other;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        LocalApiServer.start(URI.create(AppConfig.baseUrl).getPort());
        GameSocketServer.start(URI.create(AppConfig.SOCKET_URL).getPort());
    }

    @After
    public void tearDown() {
        SocketManager.getInstance().disconnect();
        if (other != null) other.disconnect();
        FirebaseAuth.getInstance().signOut();
        GameSocketServer.stop();
        LocalApiServer.stop();
    }

    private static void signIn() {
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential("player@mail.example", "secret1"));
    }

    /** The game's manager of a one-to-one game, with a view that notes what it is told. */
    private SoloGameManager manager() {
        SoloGameManager manager = new SoloGameManager();
        manager.setView(new GameEventListener() {
            public void onTyping(String room, String userName) { }
            public void onWordAccepted(String room, String word) { }
            // Both refusals from the manager land under "error", which tests remove after each
            // check, so the next wait sees only a new error.
            public void onError(String roomId, AppException message) { seen.put("error", message.getMessage()); }
            public void onWordSent(String roomId, String msg) { }
            public void onWordRejected(String roomId, String msg, GameRoom err) { seen.put("error", err.getMessage()); }
            public void onStart() { }
            public void onStop() { }
            public void onPause() { }
            // Recorded as "<word> <myPoint>:<theirPoint> next <next>", for example "house 5:0 next
            // e".
            public void onRoomJoined(String roomId, String word, String wordId, String name, String userId, int myPoint, int theirPoint, String next, long at) {
                seen.put("word", word + " " + myPoint + ":" + theirPoint + " next " + next);
            }
            public void onGameStart(String userId, String name, IBaseRuleGame rule, int delay) { seen.put("opponent", name + ", " + rule.getDescription()); }
            // The end of a round only marks "result", which stops the play loop in
            // finishedGameIsRecorded.
            public void onRoundEnd(int round, int player1, int player2) { seen.put("result", ""); }
            // This callback is the one that marks "searching", which tests await after
            // requestMatch.
            public void onScoreUpdate(String player1, int delay) { seen.put("searching", ""); }
            public void onResult(String roomId, String nextUser, String nextChar) {
                // Stored as "<next user id> <letter>". Each letter is also queued, so the game
                // loop gets one entry per turn.
                seen.put("start", nextUser + " " + nextChar);
                turns.add(nextChar);
            }
        });
        return manager;
    }

    /** The other player, a seeded account, on a socket.io client of its own: asks for a match and lets each of its turns time out. */
    private void otherPlayerMatches() throws Exception {
        // The handlers are registered before connect(), so none of the events below can arrive
        // unhandled.
        other = IO.socket(AppConfig.SOCKET_URL);
        // Once connected, the client authenticates as the seeded account. Only after the server
        // confirms does it ask for a match.
        other.on("connect", args -> other.emit("AUTHEN", new JSONObject(Map.of("userId", "u-anna-7f3k"))));
        other.on("ON_AUTHENTICATE", args -> other.emit("MATCHING", new JSONObject()));
        other.on("ON_WORD_CHANGE", args -> {
            received.add((JSONObject) args[0]);
            // the word's payload names the room
            other.emit("ADD_WORD_TIME_OUT", args[0]);
        });
        other.connect();
    }

    /** The longest game word of the shipped list that starts with the letter and is not used yet. */
    private static String longestWord(String letter, Set<String> used) {
        // The relative path opens the shipped asset, so candidates come from the same list the app
        // ships.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase("src/main/assets/word_entry_encrypted.db", null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT word FROM words WHERE game = 1 AND word LIKE ? ORDER BY length(word) DESC", new String[]{letter + "%"})) {
            while (c.moveToNext()) if (used.add(c.getString(0))) return c.getString(0);
        }
        return null;
    }

    /** The app's player and a second client are matched; words outside the list are refused, and a word of it reaches the other side. */
    @Test
    public void matchedPlayerReceivesTheAppPlayersWord() throws Exception {
        signIn();
        SoloGameManager manager = manager();
        // "Play random": the app's player waits first, so moves first
        manager.requestMatch("", "", false);
        // The manager has entered the queue before the opponent is connected, which makes the
        // app's player the one who waits first.
        Host.await(() -> seen.containsKey("searching"));
        otherPlayerMatches();
        Host.await(() -> seen.containsKey("opponent"));
        assertEquals("Anna, The first to reach 40 points wins.", seen.get("opponent"));
        Host.await(() -> seen.containsKey("start"));
        String me = AuthHelper.getUserId();
        // Removes the "<user id> " prefix from the start entry: with an id of n characters, the
        // letter starts at index n + 1.
        String letter = seen.get("start").substring(me.length() + 1);
        // Rebuilding the entry checks that the first turn belongs to the app's player.
        assertEquals(me + " " + letter, seen.get("start"));

        // The turn's letter followed by letters that form no word, which the app must refuse as
        // not existing.
        manager.addWord(letter + "qzvt");
        Host.await(() -> seen.containsKey("error"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.game_msg_word_not_exist), seen.remove("error"));
        // This word is refused with the banned message rather than the not-exist one.
        manager.addWord("hell");
        Host.await(() -> seen.containsKey("error"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.game_msg_word_banned), seen.remove("error"));

        // next is the word's last letter, for example "e" for a word ending in "e", and it becomes
        // the opponent's required letter.
        String mine = longestWord(letter, new HashSet<>()), next = mine.substring(mine.length() - 1);
        manager.addWord(mine);
        JSONObject word = received.poll(5, TimeUnit.SECONDS);
        assertEquals(mine, word.getString("word"));
        assertEquals(me, word.getJSONObject("user").getString("userId"));
        assertEquals(next, word.getString("nextCharacter"));
        // The first player listed in roomInfo carries a score equal to the word's length.
        assertEquals(mine.length(), word.getJSONObject("roomInfo").getJSONArray("players").getJSONObject(0).getInt("point"));
        Host.await(() -> seen.containsKey("word"));
        // The app's own view shows the same word, with the app player's score being the word's
        // length against the opponent's 0.
        assertEquals(mine + " " + mine.length() + ":0 next " + next, seen.get("word"));
        assertEquals(null, seen.get("error"));
    }

    /** A signed-out user who signs in from the game screen is matched without leaving it. */
    @Test
    public void userWhoSignsInFromTheGameIsMatched() throws Exception {
        // signed out, the socket's AUTHEN is refused and the server ends the connection
        SocketManager.getInstance().addListener("disconnect", args -> seen.put("dropped", ""));
        try (ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup()) {
            GameActivity activity = controller.get();
            // The drop shows the screen got as far as a refused, signed-out connection before the
            // user signs in.
            Host.await(() -> seen.containsKey("dropped"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the button ignores taps in its first 1.5 s
            activity.findViewById(R.id.btn_solo_mode).performClick();
            Host.await(() -> true);
            // The dialog's right button starts the sign-in screen for a result.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
            Intent signInScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
            // Signed in before the result is delivered, so the game screen sees a user when
            // RESULT_OK arrives.
            signIn();
            shadowOf(activity).receiveResult(signInScreen, Activity.RESULT_OK, new Intent());

            // Matching is requested on the same screen, without the activity being restarted.
            manager().requestMatch("", "", false);
            otherPlayerMatches();
            Host.await(() -> seen.containsKey("opponent"));
            assertEquals("Anna, The first to reach 40 points wins.", seen.get("opponent"));
        }
    }

    /** A game inviting a friend still names the friend once the screen is rebuilt, as after a rotation. */
    @Test
    public void invitedFriendStaysAfterTheScreenIsRebuilt() throws Exception {
        signIn();
        other = IO.socket(AppConfig.SOCKET_URL);
        // This opponent only authenticates and listens for invitations. It never asks for a match.
        other.on("connect", args -> other.emit("AUTHEN", new JSONObject(Map.of("userId", "u-anna-7f3k"))));
        other.on("ON_RECEIVE_INVITATION", args -> received.add((JSONObject) args[0]));
        other.connect();
        try (ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup()) {
            controller.get().getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, PlayGameFragment.newInvitingInstance("u-anna-7f3k", "Anna")).commitNow();
            // The invitation reaching the opponent shows that the game started before the screen
            // is rebuilt.
            assertTrue(Host.await(() -> !received.isEmpty()));
            // recreate destroys and rebuilds the activity as a rotation would, and idle lets the
            // restored fragment finish drawing.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Anna", text(controller.get(), R.id.friend_search_name));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A game played to its end counts on the profile: a win for the winner, a loss for the other, each among the other's recent players. */
    @Test
    public void finishedGameIsRecorded() throws Exception {
        signIn();
        try (ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup()) {
            GameActivity activity = controller.get();
            SoloGameManager manager = manager();
            manager.requestMatch("", "", false);
            Host.await(() -> seen.containsKey("searching"));
            otherPlayerMatches();
            // the app's player plays the longest words left until it wins
            Set<String> used = new HashSet<>();
            while (true) {
                // Each wait ends on either the next turn's letter or the end of the round. An
                // empty queue after the wait means the round ended.
                Host.await(() -> !turns.isEmpty() || seen.containsKey("result"));
                if (turns.isEmpty()) break;
                // Plays the longest unused word for the letter, while the opponent lets each of
                // its own turns time out.
                manager.addWord(longestWord(turns.remove(), used));
            }

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the button ignores taps in its first 1.5 s
            activity.findViewById(R.id.btn_solo_mode).performClick();
            // Idles 100 ms on each poll until the profile view exists and its win count has been
            // filled in.
            Host.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return activity.findViewById(R.id.friend_name) != null && ((TextView) activity.findViewById(R.id.my_win)).length() > 0;
            });
            // The finished game counts as one win and no losses for the app's player.
            assertEquals("1 0", text(activity, R.id.my_win) + " " + text(activity, R.id.my_lose));
            assertEquals("Anna 12 6", text(activity, R.id.friend_name) + " " + text(activity, R.id.friend_won) + " " + text(activity, R.id.friend_lose));

            GameListRequest annasPlayers = new GameListRequest(RetrofitClient.getDefaultApi());
            annasPlayers.fetch("u-anna-7f3k");
            // The request fills getResult2 once the reply arrives.
            Host.await(() -> annasPlayers.getResult2() != null);
            Set<String> ids = new HashSet<>();
            for (UserInfo u : annasPlayers.getResult2().getData()) ids.add(u.getUserId());
            // The ids are printed on failure. The app's player must appear among the opponent's
            // recent players.
            assertTrue(ids.toString(), ids.contains(AuthHelper.getUserId()));
        }
    }
}
