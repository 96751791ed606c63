package com.evvotec.englisheveryday.features.game.multiplayer;

import static org.junit.Assert.assertEquals;

import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.Host;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.GameRoom;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import server.GameSocketServer;
import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {

    private final Map<String, String> seen = new ConcurrentHashMap<>();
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
        GameSocketServer.stop();
        LocalApiServer.stop();
    }

    /** The app's player and a second client are matched, and the word the app's player adds reaches the other side. */
    @Test
    public void matchedPlayerReceivesTheAppPlayersWord() throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential("player@mail.example", "secret1"));
        SoloGameManager manager = new SoloGameManager();
        manager.setView(new GameEventListener() {
            public void onTyping(String room, String userName) { }
            public void onWordAccepted(String room, String word) { }
            public void onError(String roomId, AppException message) { seen.put("error", message.getMessage()); }
            public void onWordSent(String roomId, String msg) { }
            public void onWordRejected(String roomId, String msg, GameRoom err) { seen.put("error", err.getMessage()); }
            public void onStart() { }
            public void onStop() { }
            public void onPause() { }
            public void onRoomJoined(String roomId, String word, String wordId, String name, String userId, int myPoint, int theirPoint, String next, long at) {
                seen.put("word", word + " " + myPoint + ":" + theirPoint + " next " + next);
            }
            public void onGameStart(String userId, String name, IBaseRuleGame rule, int delay) { seen.put("opponent", name + ", " + rule.getDescription()); }
            public void onRoundEnd(int round, int player1, int player2) { }
            public void onScoreUpdate(String player1, int delay) { seen.put("searching", ""); }
            public void onResult(String roomId, String nextUser, String nextChar) { seen.put("start", nextUser + " " + nextChar); }
        });
        // "Play random": the app's player waits first, so moves first
        manager.requestMatch("", "", false);
        Host.await(() -> seen.containsKey("searching"));

        // The other player, a seeded account, on a socket.io client of its own.
        IO.Options options = new IO.Options();
        options.query = "userId=u-anna-7f3k";
        other = IO.socket(AppConfig.SOCKET_URL, options);
        BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        other.on("connect", args -> other.emit("AUTHEN", new JSONObject()));
        other.on("ON_AUTHENTICATE", args -> other.emit("MATCHING", new JSONObject()));
        other.on("ON_WORD_CHANGE", args -> received.add((JSONObject) args[0]));
        other.connect();
        Host.await(() -> seen.containsKey("opponent"));
        assertEquals("Anna, The first to reach 40 points wins.", seen.get("opponent"));
        Host.await(() -> seen.containsKey("start"));
        String me = AuthHelper.getUserPhone();
        String letter = seen.get("start").substring(me.length() + 1);
        assertEquals(me + " " + letter, seen.get("start"));

        manager.addWord(letter + "and");
        JSONObject word = received.poll(5, TimeUnit.SECONDS);
        assertEquals(letter + "and", word.getString("word"));
        assertEquals(me, word.getJSONObject("user").getString("userId"));
        assertEquals("d", word.getString("nextCharacter"));
        assertEquals(4, word.getJSONObject("roomInfo").getJSONArray("players").getJSONObject(0).getInt("point"));
        Host.await(() -> seen.containsKey("word"));
        assertEquals(letter + "and 4:0 next d", seen.get("word"));
        assertEquals(null, seen.get("error"));
    }
}
