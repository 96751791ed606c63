/*
 * Stands in for the word game's socket.io server: the one that features/game/multiplayer/SocketManager reaches with
 * socket.io-client 1.0.0 at AppConfig.SOCKET_URL (system property app.socket.url, default http://localhost:8090).
 * The real server can't be had; this one is a socket.io 2.x server (netty-socketio, served) that answers the events
 * of SocketManager, PublicGameManager and SoloGameManager from what the clients send, with the accounts' display
 * names and the public room's words from the store of LocalApiServer, so that both servers agree:
 * - AUTHEN: the user that its userId names (the app sends the current uid on each connect); an empty userId is refused
 *   (code 3, not authenticated) and the connection ended, so that the app's getSocket() connects again after sign-in.
 * - Words are judged as the bot game judges them, by the shipped word list (src/main/assets/word_entry_encrypted.db,
 *   read with sqlite-jdbc): a banned word is refused (code 5), so is one that is not a game word of the list (code 6).
 * - The public room (JOIN_ROOM, ADD_WORD, TYPING, EXIT): a word must start with the last letter of the room's last
 *   word and not be in the room yet; each word goes to everyone in the room and into the store's room.
 * - One-to-one games between two connected players: MATCHING pairs two waiting players, INVITE_FRIEND and
 *   ANSWER_INVITATION relay an invitation. The game has a rule (the first to MAX_POINT points wins, a word scores its
 *   length), starts START_DELAY_SECONDS later with a random letter, and the players take turns. At its end the store's
 *   accounts get the win and the loss, and each player becomes the other's acquaintance (the profile's recent players).
 * There is no bot: a second player is a second client. The signature is not checked.
 * Run: java -cp <classes and dependencies> server.GameSocketServer [port]; tests call start(port) and stop().
 */
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.sqlite.SQLiteConfig;

import java.net.InetAddress;
import java.net.URI;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class GameSocketServer {

    /** The codes that the app handles (entities/StatusResponse, WordGame.getMessageError, SoloGameManager). */
    private static final int NOT_AUTHENTICATED = 3;
    private static final int NOT_IN_ROOM = 4;
    private static final int BANNED = 5;
    private static final int NOT_A_WORD = 6;
    private static final int BREAKS_RULE = 7;
    private static final int DUPLICATE = 8;
    private static final int TOO_LATE = 9;
    private static final int USER_NOT_FOUND = 14;
    private static final int USER_BUSY = 15;
    private static final int INVITATION_EXPIRED = 16;
    /** The one-to-one game's settings: its rule, the seconds of a turn, before the start and for answers. */
    private static final int MAX_POINT = 40;
    private static final int TURN_SECONDS = 20;
    private static final int START_DELAY_SECONDS = 3;
    private static final int MATCHING_SECONDS = 60;
    private static final int INVITATION_SECONDS = 20;
    /** The word list that the app ships, read from the project folder. */
    private static final String WORD_LIST = "src/main/assets/word_entry_encrypted.db";

    private static final Object lock = new Object();
    private static final Map<UUID, Player> players = new HashMap<>();
    private static final List<Player> waiting = new ArrayList<>();
    private static final Map<String, Invitation> invitations = new HashMap<>();
    private static final Random random = new Random();
    private static SocketIOServer server;
    private static ScheduledExecutorService timers;
    private static int counter;

    private static final class Player {
        final SocketIOClient client;
        String userId = "";
        boolean authenticated;
        String publicRoom;
        Game game;

        Player(SocketIOClient client) {
            this.client = client;
        }
    }

    private static final class Invitation {
        final Player inviter, invitee;

        Invitation(Player inviter, Player invitee) {
            this.inviter = inviter;
            this.invitee = invitee;
        }
    }

    private static final class Game {
        final String roomId = "game_" + (++counter);
        final Player[] players;
        final int[] points = new int[2], words = new int[2];
        final Set<String> used = new HashSet<>();
        String nextCharacter = String.valueOf((char) ('a' + random.nextInt(26)));
        int turn;
        boolean started;

        /** The first player moves first. */
        Game(Player first, Player second) {
            players = new Player[]{first, second};
            first.game = this;
            second.game = this;
        }
    }

    public static void main(String[] args) {
        URI url = URI.create(System.getProperty("app.socket.url", "http://localhost:8090"));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : url.getPort() >= 0 ? url.getPort() : 80;
        System.out.println("Game socket server on http://localhost:" + start(port));
    }

    /** Starts serving socket.io on the loopback port, with no players; returns the port. */
    public static synchronized int start(int port) {
        stop();
        Configuration config = new Configuration();
        config.setHostname(InetAddress.getLoopbackAddress().getHostAddress());
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        // netty takes Robolectric's JVM (java.vm.name Dalvik) for an old Android and would compress with JZlib, which is not here
        config.setHttpCompression(false);
        config.setWebsocketCompression(false);
        server = new SocketIOServer(config);
        timers = Executors.newSingleThreadScheduledExecutor();
        server.addConnectListener(client -> {
            synchronized (lock) {
                players.put(client.getSessionId(), new Player(client));
            }
        });
        server.addDisconnectListener(client -> {
            synchronized (lock) {
                Player p = players.remove(client.getSessionId());
                if (p == null) return;
                invitations.values().removeIf(i -> i.inviter == p || i.invitee == p);
                leave(p, "");
                if (p.publicRoom != null) leavePublicRoom(p);
            }
        });
        on("AUTHEN", (p, d) -> {
            p.userId = str(d, "userId");
            if (p.userId.isEmpty()) {
                send(p, "ON_AUTHENTICATE", map("code", NOT_AUTHENTICATED));
                p.client.disconnect();
                return;
            }
            p.authenticated = true;
            send(p, "ON_AUTHENTICATE", map("code", 0, "user", user(p)));
        });

        // The public room.
        on("JOIN_ROOM", (p, d) -> {
            if (p.publicRoom != null) leavePublicRoom(p);
            p.publicRoom = str(d, "roomId");
            LocalApiServer.withStore(() -> {
                JsonObject room = room(p.publicRoom);
                room.addProperty("onlineUserNumber", inRoom(p.publicRoom).size());
                send(p, "ON_JOIN_ROOM", map("code", 0, "wordNumber", wordsOf(room, p.userId), "nextCharacter", nextCharacter(room)));
                return null;
            });
        });
        on("ADD_WORD", (p, d) -> {
            String roomId = str(d, "roomId"), word = str(d, "word").trim().toLowerCase(Locale.ROOT);
            if (p.game != null && p.game.roomId.equals(roomId)) addGameWord(p, word);
            else if (roomId.equals(p.publicRoom)) addRoomWord(p, word);
            else send(p, "ON_ADD_WORD", map("code", NOT_IN_ROOM));
        });
        on("TYPING", (p, d) -> {
            String roomId = str(d, "roomId");
            List<Player> others = p.game != null && p.game.roomId.equals(roomId) ? List.of(p.game.players)
                    : roomId.equals(p.publicRoom) ? inRoom(roomId) : List.of();
            for (Player x : others) if (x != p) send(x, "ON_SOMEONE_TYPING", map("roomId", roomId, "userId", p.userId));
        });
        on("EXIT", (p, d) -> leave(p, str(d, "roomId")));

        // One-to-one games.
        on("MATCHING", (p, d) -> {
            leave(p, "");
            send(p, "ON_MATCHING", map("code", 0, "delaySeconds", MATCHING_SECONDS));
            if (waiting.isEmpty()) {
                waiting.add(p);
                return;
            }
            Game g = new Game(waiting.remove(0), p);
            send(g.players[0], "ON_MATCHING_RESULT", matched(g, 0));
            send(g.players[1], "ON_MATCHING_RESULT", matched(g, 1));
            startLater(g);
        });
        on("INVITE_FRIEND", (p, d) -> {
            Player friend = null;
            for (Player x : players.values()) if (x != p && x.authenticated && x.userId.equals(str(d, "friendId"))) friend = x;
            if (friend == null || friend.game != null || waiting.contains(friend)) {
                send(p, "ON_INVITATION_RESULT", map("code", friend == null ? USER_NOT_FOUND : USER_BUSY));
                return;
            }
            String id = "invitation_" + (++counter);
            invitations.put(id, new Invitation(p, friend));
            send(friend, "ON_RECEIVE_INVITATION", map("code", 0, "user", user(p), "invitationId", id, "delaySeconds", INVITATION_SECONDS));
            later(INVITATION_SECONDS, () -> {
                if (invitations.remove(id) != null) send(p, "ON_INVITATION_RESULT", map("code", 0, "invitationResult", -1));
            });
        });
        on("ANSWER_INVITATION", (p, d) -> {
            Invitation i = invitations.get(str(d, "invitationId"));
            boolean accept = Boolean.parseBoolean(str(d, "accept"));
            if (i == null || i.invitee != p) {
                if (accept) send(p, "ON_INVITATION_RESULT", map("code", INVITATION_EXPIRED));
                return;
            }
            invitations.remove(str(d, "invitationId"));
            if (!accept) {
                send(i.inviter, "ON_INVITATION_RESULT", map("code", 0, "invitationResult", 0));
                return;
            }
            leave(i.inviter, "");
            leave(p, "");
            Game g = new Game(i.inviter, p);
            Map<String, Object> result = matched(g, 0);
            result.put("invitationResult", 1);
            send(g.players[0], "ON_INVITATION_RESULT", result);
            send(g.players[1], "ON_MATCHING_RESULT", matched(g, 1));
            startLater(g);
        });
        on("CANCEL_MATCHING", (p, d) -> leave(p, str(d, "roomId")));
        on("CANCEL_INVITATION", (p, d) -> {
            invitations.values().removeIf(i -> i.inviter == p);
            leave(p, str(d, "roomId"));
        });
        on("CANCEL_GAME", (p, d) -> leave(p, str(d, "roomId")));
        on("ADD_WORD_TIME_OUT", (p, d) -> {
            Game g = p.game;
            if (g == null || !g.started || !g.roomId.equals(str(d, "roomId")) || g.players[g.turn] != p) return;
            // the turn passes to the other player, with the same letter
            g.turn = 1 - g.turn;
            sendStart(g);
        });
        server.start();
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            timers.shutdownNow();
            server = null;
        }
        synchronized (lock) {
            players.clear();
            waiting.clear();
            invitations.clear();
        }
    }

    private interface Handler {
        void handle(Player p, Map<?, ?> data);
    }

    /** An event of an authenticated player (or AUTHEN itself), handled under the lock. */
    private static void on(String event, Handler handler) {
        server.addEventListener(event, Map.class, (client, data, ack) -> {
            synchronized (lock) {
                Player p = players.get(client.getSessionId());
                if (p != null && (p.authenticated || event.equals("AUTHEN"))) handler.handle(p, data);
            }
        });
    }

    private static void later(int seconds, Runnable task) {
        timers.schedule(() -> {
            synchronized (lock) {
                task.run();
            }
        }, seconds, TimeUnit.SECONDS);
    }

    private static void send(Player p, String event, Map<String, Object> data) {
        p.client.sendEvent(event, data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static String str(Map<?, ?> data, String key) {
        Object v = data == null ? null : data.get(key);
        return v == null ? "" : v.toString();
    }

    /** The player as the other side sees them: the display name is the one that LocalApiServer's account has. */
    private static Map<String, Object> user(Player p) {
        String name = LocalApiServer.withStore(() -> LocalApiServer.s(LocalApiServer.find("users", "userId", p.userId), "displayName"));
        return map("userId", p.userId, "displayName", name);
    }

    /** As the bot game judges a word by the shipped list (database2/WordGameQuery): BANNED, else NOT_A_WORD unless a game word, else 0. */
    private static int judge(String word) {
        SQLiteConfig config = new SQLiteConfig();
        config.setReadOnly(true);
        try (Connection db = config.createConnection("jdbc:sqlite:" + WORD_LIST);
             PreparedStatement banned = db.prepareStatement("SELECT 1 FROM banned_words WHERE word = ?");
             PreparedStatement listed = db.prepareStatement("SELECT 1 FROM words WHERE word = ? AND game = 1")) {
            banned.setString(1, word);
            listed.setString(1, word);
            return banned.executeQuery().next() ? BANNED : listed.executeQuery().next() ? 0 : NOT_A_WORD;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- the public room

    /** The store's room of that id, made when it has none yet. */
    private static JsonObject room(String roomId) {
        JsonObject room = LocalApiServer.find("gamerooms", "roomId", roomId);
        if (room != null) return room;
        room = new JsonObject();
        room.addProperty("roomId", roomId);
        room.addProperty("onlineUserNumber", 0);
        room.add("words", new JsonArray());
        LocalApiServer.insert("gamerooms", room);
        return room;
    }

    /** How many of the room's words the user added. */
    private static int wordsOf(JsonObject room, String userId) {
        int n = 0;
        for (JsonElement w : room.getAsJsonArray("words")) if (w.getAsJsonObject().getAsJsonObject("user").get("userId").getAsString().equals(userId)) n++;
        return n;
    }

    /** The last letter of the room's last word; any letter while the room has no words. */
    private static String nextCharacter(JsonObject room) {
        JsonArray words = room.getAsJsonArray("words");
        if (words.size() == 0) return "";
        String last = words.get(words.size() - 1).getAsJsonObject().get("word").getAsString();
        return last.substring(last.length() - 1).toLowerCase(Locale.ROOT);
    }

    private static List<Player> inRoom(String roomId) {
        List<Player> list = new ArrayList<>();
        for (Player x : players.values()) if (roomId.equals(x.publicRoom)) list.add(x);
        return list;
    }

    private static void leavePublicRoom(Player p) {
        String roomId = p.publicRoom;
        p.publicRoom = null;
        LocalApiServer.withStore(() -> {
            room(roomId).addProperty("onlineUserNumber", inRoom(roomId).size());
            return null;
        });
    }

    private static void addRoomWord(Player p, String word) {
        Map<String, Object> user = user(p);
        int judged = judge(word);
        LocalApiServer.withStore(() -> {
            JsonObject room = room(p.publicRoom);
            JsonArray words = room.getAsJsonArray("words");
            boolean used = false;
            for (JsonElement w : words) used |= w.getAsJsonObject().get("word").getAsString().equalsIgnoreCase(word);
            int code = judged != 0 ? judged : word.isEmpty() || !word.startsWith(nextCharacter(room)) ? BREAKS_RULE : used ? DUPLICATE : 0;
            send(p, "ON_ADD_WORD", map("code", code));
            if (code != 0) return null;
            JsonObject by = new JsonObject();
            by.addProperty("userId", p.userId);
            by.addProperty("displayName", (String) user.get("displayName"));
            JsonObject w = new JsonObject();
            w.addProperty("wordId", p.publicRoom + "w" + (words.size() + 1));
            w.addProperty("word", word);
            w.addProperty("createdAt", System.currentTimeMillis());
            w.add("user", by);
            words.add(w);
            user.put("wordNumber", wordsOf(room, p.userId));
            Map<String, Object> change = map("roomId", p.publicRoom, "user", user, "word", word, "wordId", w.get("wordId").getAsString(),
                    "nextCharacter", nextCharacter(room), "createdAt", w.get("createdAt").getAsLong());
            for (Player x : inRoom(p.publicRoom)) send(x, "ON_WORD_CHANGE", change);
            return null;
        });
    }

    // ---------------------------------------------------------------- one-to-one games

    /** What player i is told of the match: the room, the opponent and the rule. */
    private static Map<String, Object> matched(Game g, int i) {
        return map("code", 0, "roomId", g.roomId, "startDelaySeconds", START_DELAY_SECONDS, "user", user(g.players[1 - i]),
                "rule", map("ruleId", "REACH", "maxPoint", MAX_POINT, "delaySeconds", TURN_SECONDS));
    }

    private static void startLater(Game g) {
        later(START_DELAY_SECONDS, () -> {
            if (g.players[0].game != g || g.players[1].game != g) return;
            g.started = true;
            sendStart(g);
        });
    }

    /** Who moves next, and the letter that the word must start with. */
    private static void sendStart(Game g) {
        for (Player x : g.players)
            send(x, "ON_START", map("code", 0, "roomId", g.roomId, "nextUser", g.players[g.turn].userId, "nextCharacter", g.nextCharacter));
    }

    private static void addGameWord(Player p, String word) {
        Game g = p.game;
        int i = g.players[0] == p ? 0 : 1;
        int judged = judge(word);
        int code = !g.started || g.turn != i ? TOO_LATE : judged != 0 ? judged : word.isEmpty() || !word.startsWith(g.nextCharacter) ? BREAKS_RULE
                : g.used.contains(word) ? DUPLICATE : 0;
        send(p, "ON_ADD_WORD", map("code", code));
        if (code != 0) return;
        g.used.add(word);
        g.points[i] += word.length();
        g.words[i]++;
        g.nextCharacter = word.substring(word.length() - 1);
        g.turn = 1 - i;
        Map<String, Object> user = user(p);
        user.put("wordNumber", g.words[i]);
        List<Object> points = new ArrayList<>();
        for (int j = 0; j < 2; j++) points.add(map("userId", g.players[j].userId, "point", g.points[j]));
        Map<String, Object> change = map("roomId", g.roomId, "user", user, "word", word, "wordId", g.roomId + "w" + g.used.size(),
                "nextCharacter", g.nextCharacter, "createdAt", System.currentTimeMillis(), "roomInfo", map("roomId", g.roomId, "players", points));
        for (Player x : g.players) send(x, "ON_WORD_CHANGE", change);
        if (g.points[i] < MAX_POINT) return;
        // the app reads 0 as won and -1 as lost
        List<Object> results = new ArrayList<>();
        for (int j = 0; j < 2; j++) results.add(map("userId", g.players[j].userId, "result", j == i ? 0 : -1, "point", g.points[j]));
        for (Player x : g.players) {
            send(x, "ON_RESULT_GAME", map("code", 0, "roomId", g.roomId, "players", results));
            x.game = null;
        }
        record(p, "win", g.players[1 - i]);
        record(g.players[1 - i], "lose", p);
    }

    /** Counts the game's result ("win" or "lose") on the player's account, and the opponent among its acquaintances. */
    private static void record(Player p, String result, Player opponent) {
        LocalApiServer.withStore(() -> {
            JsonObject u = LocalApiServer.account(p.userId);
            u.addProperty(result, u.get(result).getAsInt() + 1);
            LocalApiServer.mark(u, "acquaintances", opponent.userId, true);
            return null;
        });
    }

    /** The player leaves the search, the public room or the game named (any game for ""); the other player is told. */
    private static void leave(Player p, String roomId) {
        waiting.remove(p);
        if (roomId.equals(p.publicRoom)) leavePublicRoom(p);
        Game g = p.game;
        if (g == null || !roomId.isEmpty() && !roomId.equals(g.roomId)) return;
        for (Player x : g.players) {
            x.game = null;
            if (x != p) send(x, "ON_FRIEND_CANCEL_GAME", map("code", 0, "roomId", g.roomId, "user", user(p)));
        }
    }
}
