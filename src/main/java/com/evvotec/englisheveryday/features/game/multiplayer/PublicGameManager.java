/*
 * Connects the public multiplayer room to the shared SocketManager. Outgoing requests are JSON
 * objects carrying the room id and are emitted as named socket events; incoming socket events are
 * parsed and forwarded to a single RoomListener. The constructor registers this object as the
 * socket's game callback and attaches four event listeners, and disconnect detaches them again.
 * Room ids passed to the listener are always empty strings. Every forward checks the listener for
 * null, so events that arrive before setListener are dropped.
 */
package com.evvotec.englisheveryday.features.game.multiplayer;

import android.os.Handler;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.WordGame;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.GameLoginException;
import com.evvotec.englisheveryday.features.game.GameRoom;
import com.evvotec.englisheveryday.utils.common.Logs;

import org.json.JSONException;
import org.json.JSONObject;
import io.socket.emitter.Emitter;

public class PublicGameManager implements RoomApi, GameSocketCallbacks {
    private RoomListener listener;
    /**
     * Reply to JOIN_ROOM. Code 0 reports success with the next word number and next character, and
     * code 2 reports an unsupported client version. Any other code reports the join-failure
     * message with the code appended, so code 5 gives the message followed by " 5".
     */
    private Emitter.Listener joinRoomCallback = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Logs.log("PublicGameManager", "onJoinRoom");
            if (args == null || args.length == 0) {
                if(listener!=null) {
                    listener.onError("", new GameRoom(App.getInstance().getString(R.string.game_msg_join_room_fail)));
                }
                return;
            }
            JSONObject object = (JSONObject) args[0];
            Logs.log("PublicGameManager", "onJoinRoom data: " + object.toString());
            try {
                // wordNumber and nextCharacter are read before the code is checked, so a reply
                // missing either field goes to the JSONException branch and is reported as a plain
                // join failure without its code.
                int code = object.getInt("code");
                int nextWordNumber = object.getInt("wordNumber");
                String nextChar = object.getString("nextCharacter");

                if (code == 0) {
                    if (listener != null) {
                        listener.onJoinRoomSuccess(nextWordNumber, nextChar);
                    }
                } else if (code == 2) {
                    if (listener != null) {
                        listener.onError("", new GameLoginException("isUnSupportedVer"));
                    }
                } else {
                    if (listener != null) {
                        listener.onError("", new GameRoom(App.getInstance().getString(R.string.game_msg_join_room_fail) + " " + code));
                    }
                }
            } catch (JSONException e) {
                if(listener!=null){
                    listener.onError("", new GameRoom(App.getInstance().getString(R.string.game_msg_join_room_fail)));
                }
                e.printStackTrace();
            }
        }
    };

    /**
     * Fires when a word is played in the room. The listener first gets onWordReset and then, if
     * the payload parses, onWordReceived with the sender's id, name and word number plus the
     * word's id, next character and timestamp.
     */
    private Emitter.Listener wordChangeCallback = new Emitter.Listener() {
        @Override
        public void call(Object... arg) {
            if (listener != null) {
                listener.onWordReset("", "");
            }
            Logs.log("PublicGameManager", "onWordChange");
            JSONObject object = (JSONObject) arg[0];
            Logs.log("PublicGameManager", "onWordChange data: " + object.toString());
            String userId;
            String userName;
            int wordNumber;
            String word;
            String wordId;
            String nextChar;
            long createdAt;
            // A payload missing any of these fields throws here and is dropped without notice, so
            // the listener hears only the earlier onWordReset.
            try {
                userId = object.getJSONObject("user").getString("userId");
                userName = object.getJSONObject("user").getString("displayName");
                wordNumber = object.getJSONObject("user").getInt("wordNumber");
                word = object.getString("word");
                wordId = object.getString("wordId");
                nextChar = object.getString("nextCharacter");
                createdAt = object.getLong("createdAt");

                if (listener != null) {
                    listener.onWordReceived("", word, wordId, userName, userId, wordNumber, nextChar, createdAt);
                }
            } catch (JSONException e) {
            }
        }
    };


    /**
     * Reply to ADD_WORD. Code 0 confirms the word, 2 reports an unsupported client version and 4
     * reports the not-joined message. Every other code is a rejection whose text comes from
     * WordGame.getMessageError; codes 12 and 13 also call setUpdatedInfoGame(false) first.
     */
    private Emitter.Listener addWordCallback = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Logs.log("PublicGameManager", "ON_ADD_WORD");
            JSONObject object = (JSONObject) args[0];
            Logs.log("PublicGameManager", "ON_ADD_WORD data: " + object.toString());

            try {
                int code = object.getInt("code");
                if (code == 0) {
                    EventTracker.logEvent("game_public_1_word_sent_success");
                    if (listener != null) {
                        listener.onWordSent("", "");
                    }
                } else if (code == 2) {
                    if (listener == null) return;
                    listener.onError("", new GameLoginException("isUnSupportedVer"));
                } else if (code == 4) {
                    if (listener == null) return;
                    listener.onError("", new GameRoom(App.getInstance().getString(R.string.game_msg_not_join_room)));
                } else if (code == 12 || code == 13) {
                    AppPreferences.getInstance().setUpdatedInfoGame(false);

                    EventTracker.logEvent("game_public_1_word_sent_error");
                    if (listener != null) {
                        listener.onWordRejected("", "", new GameRoom(WordGame.getMessageError(code)));
                    }
                } else {
                    EventTracker.logEvent("game_public_1_word_sent_error");
                    if (listener != null) {
                        listener.onWordRejected("", "", new GameRoom(WordGame.getMessageError(code)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Hooks into the shared socket manager as soon as the object is built, so socket events can
     * arrive before a listener is set.
     */
    public PublicGameManager() {
        SocketManager.getInstance();
        SocketManager.getInstance().setGameCallback(this);
        registerListeners();
    }

    /**
     * Each name and callback pair added here is removed in disconnect; keep the two lists in step
     * when adding an event.
     */
    private void registerListeners() {
        SocketManager.getInstance().addListener("ON_ADD_WORD", addWordCallback);
        SocketManager.getInstance().addListener("ON_SOMEONE_TYPING", typingCallback);
        SocketManager.getInstance().addListener("ON_JOIN_ROOM", joinRoomCallback);
        SocketManager.getInstance().addListener("ON_WORD_CHANGE", wordChangeCallback);
    }

    @Override
    public void onConnected(String message) {
        if (listener != null) {
            listener.onConnected(message);
        }
    }

    @Override
    public void onEvent(Object... objects) {

    }

    @Override
    public void joinRoom(String name) {
        // A JSON failure here is only printed, so no error reaches the listener.
        JSONObject encryptJson = new JSONObject();
        try {
            encryptJson.put("roomId", name);
            SocketManager.getInstance().emit("JOIN_ROOM", encryptJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addWord(String name, String word) {
        // Resets the typing throttle so that the next keystroke after a word is sent emits TYPING
        // at once instead of waiting for the 2-second clear.
        typingSent = false;
        JSONObject encryptJson = new JSONObject();
        try {
            encryptJson.put("roomId", name);
            encryptJson.put("word", word);
            SocketManager.getInstance().emit("ADD_WORD", encryptJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String roomId, AppException throwable) {
        if (listener != null) {
            listener.onError("", throwable);
        }
    }

    @Override
    public void onResume2() {

    }

    @Override
    public void onPause2() {

    }

    @Override
    public void connect() {
        // When the socket is already connected, the listener hears onConnected right away with the
        // stored user name. Otherwise this only calls getSocket and sends no notice itself,
        // leaving that to the onConnected callback.
        if (SocketManager.getInstance().isConnected()) {
            if (listener != null) {
                listener.onConnected(SocketManager.getInstance().getUserName());
            }
        } else {
            SocketManager.getInstance().getSocket();
        }
    }

    @Override
    public void exitRoom(String name) {
        JSONObject encryptJson = new JSONObject();
        try {
            encryptJson.put("roomId", name);
            SocketManager.getInstance().emit("EXIT", encryptJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        // Cancels the pending typing reset and detaches the same four event listeners that the
        // constructor attached.
        handler.removeCallbacks(clearTypingTask);
        SocketManager.getInstance().removeListener("ON_ADD_WORD", addWordCallback);
        SocketManager.getInstance().removeListener("ON_SOMEONE_TYPING", typingCallback);
        SocketManager.getInstance().removeListener("ON_JOIN_ROOM", joinRoomCallback);
        SocketManager.getInstance().removeListener("ON_WORD_CHANGE", wordChangeCallback);
    }

    /**
     * Another player's typing notice; the listener gets an empty room and user name whatever the
     * payload holds.
     */
    private Emitter.Listener typingCallback = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Logs.log("PublicGameManager", "onSomeOneTyping");
            if (listener != null) {
                listener.onTyping("", "");
            }
        }
    };

    /**
     * True from a TYPING emit until clearTypingTask runs 2 seconds later or addWord is called;
     * while it is set, sendTyping emits nothing.
     */
    private boolean typingSent = false;
    /**
     * Created on the thread that builds the manager, which is where clearTypingTask runs.
     */
    private Handler handler = new Handler();

    @Override
    public void sendTyping(String name) {
        try {
            if (!typingSent) {
                JSONObject encryptData = new JSONObject();
                encryptData.put("roomId", name);
                typingSent = true;

                SocketManager.getInstance().emit("TYPING", encryptData);
                handler.removeCallbacks(clearTypingTask);
                handler.postDelayed(clearTypingTask, 2000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Runnable clearTypingTask = new Runnable() {
        @Override
        public void run() {
            typingSent = false;
        }
    };

    @Override
    public void setListener(RoomListener callback) {
        listener = callback;
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onTurnEnd() {
        // A turn end from the socket layer reaches the listener as onReady.
        if (listener != null) {
            listener.onReady();
        }
    }
}
