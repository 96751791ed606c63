/*
 * Keeps one process-wide socket.io connection to the game server and turns its connection and
 * authentication events into calls on two GameSocketCallbacks, one for the game and one for
 * invitations. getInstance builds the socket with a signed query string. The connection starts
 * when getSocket calls connect on it. On each connect an AUTHEN message with a fresh signature is
 * sent, and the ON_AUTHENTICATE reply sets connected and userName. Several listeners call
 * gameCallback without a null check, so setGameCallback must run before connection events arrive.
 * Other classes talk through emit, addListener and removeListener.
 */
package com.evvotec.englisheveryday.features.game.multiplayer;

import android.text.TextUtils;

import com.app4english.learnenglishwithnews.R;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.entities.UserProfileResponse;
import com.evvotec.englisheveryday.features.game.GameLoginException;
import com.evvotec.englisheveryday.features.game.GameRoom;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.utils.common.NativeUtils;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {

    /**
     * Created lazily by getInstance and set back to null by disconnect, so the next getInstance
     * builds a new manager and socket.
     */
    private static SocketManager instance;
    private Socket socket;
    /**
     * True only after a successful ON_AUTHENTICATE reply and false again after a disconnect event;
     * getSocket uses it to decide whether to connect.
     */
    private boolean connected;
    /**
     * Counts reconnect_error events since the last successful connect; the connect listener resets
     * it to 0.
     */
    private int retryCount = 0;
    private String userName = "";
    private GameSocketCallbacks gameCallback;
    private GameSocketCallbacks inviteCallback;
    /**
     * Counts connect_error and connect_timeout events; every reconnect-related event resets it to
     * 0.
     */
    private int errorCount = 0;

    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            gameCallback.onResume2();
            retryCount = 0;

            try {
                long time = System.currentTimeMillis();
                String timeS = String.valueOf(time);
                JSONObject jsonObject = new JSONObject();
                // The timestamp is taken again here instead of reusing the one from the query
                // string, so each connect or reconnect sends its own timestamp and signature pair.
                String sig = NativeUtils.secret(String.valueOf(time), AuthHelper.getSigningHash(FacebookSdk.getApplicationContext()));
                jsonObject.put("version", 128);
                jsonObject.put("timestamp", timeS);
                jsonObject.put("signature", sig);
                jsonObject.put("userId", AuthHelper.getUserId());
                jsonObject.put("deviceType", "android");

                // socket can be null here after the reconnect_error handler gave up and dropped
                // it.
                if (socket != null) {
                    socket.emit("AUTHEN", jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logs.log("SocketManager", "onConnect");
        }
    };

    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            Logs.log("SocketManager", "diconnected");
            connected = false;
            userName = "";
        }
    };

    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            errorCount++;

            // Fires only when the count reaches exactly 2, not on later errors, until a reconnect
            // event resets the count.
            if (errorCount == 2 && inviteCallback != null) {
                inviteCallback.onPause2();
            }


            // Unlike the check above, this runs on every connect error or timeout while an invite
            // callback is set.
            if (inviteCallback != null) {
                inviteCallback.onDestroy2();
            }
            Logs.log("SocketManager", "Error connecting");
        }
    };


    private Emitter.Listener authenticateListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Logs.log("SocketManager", "onAuthenticate");


            // A reply with no payload is reported as an error with a GameRoom built from an empty
            // string.
            if (args == null || args.length == 0 || args[0] == null) {
                gameCallback.onError("", new GameRoom(""));
                return;
            }

            JSONObject jsonObject = (JSONObject) args[0];
            Logs.log("SocketManager", "onAuthenticate data: " + jsonObject.toString());
            // The branches below are tested in order; a reply that matches none of them reports
            // nothing, and connected stays false.
            UserProfileResponse userProfileResponse = new Gson().fromJson(jsonObject.toString(), UserProfileResponse.class);
            if (userProfileResponse.isSuccess() && userProfileResponse.getUserInfo() != null) {
                connected = true;
                userName = userProfileResponse.getUserInfo().getDisplayName();
                gameCallback.onConnected(userName);
                // onConnected always receives the name, but the stored preference is only
                // overwritten with a non-empty one.
                if (!TextUtils.isEmpty(userName)) {
                    AppPreferences.getInstance().setCurrentDisplayName(userName);
                }
            } else if (userProfileResponse.isAuthenFail()) {
                gameCallback.onError("", new GameRoom(App.getContext().getString(R.string.game_msg_authen_failed)));
            } else if (userProfileResponse.isFail()) {
                gameCallback.onError("", new GameRoom(App.getContext().getString(R.string.game_msg_call_authen_failed)));
            } else if (userProfileResponse.isUnSupportedVer()) {
                gameCallback.onError("", new GameLoginException("isUnSupportedVer"));
            }
        }
    };

    public static SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }

        return instance;
    }

    /**
     * The constructor is public, so new SocketManager() builds a separate socket that getInstance
     * never returns.
     */
    public SocketManager() {
        connect();
    }

    private void connect() {
        try {
            IO.Options socketOptions = new IO.Options();
            long time = System.currentTimeMillis();
            String timeS = String.valueOf(time);
            String sig = NativeUtils.secret(String.valueOf(time), AuthHelper.getSigningHash(FacebookSdk.getApplicationContext()));
            // This carries the same fields as the AUTHEN payload, for example
            // "version=128&timestamp=1234&signature=...&userId=...&deviceType=android".
            socketOptions.query = "version=128" + "&timestamp=" + timeS + "&signature=" + sig + "&userId=" + AuthHelper.getUserId() + "&deviceType=android";
            Logs.log("SocketManager", "SOCKET_CONNECT");
            // IO.socket only builds the socket without connecting; a malformed SOCKET_URL throws
            // URISyntaxException, which is rethrown unchecked below.
            socket = IO.socket(AppConfig.SOCKET_URL, socketOptions);
            socket.on("connect", connectListener);
            socket.on("disconnect", disconnectListener);
            socket.on("connect_error", connectErrorListener);
            // A timeout is handled the same way as a connect error and raises the same counter.
            socket.on("connect_timeout", connectErrorListener);
            socket.on("ON_AUTHENTICATE", authenticateListener);

            socket.on("reconnect", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    Logs.log("SocketManager", "EVENT_RECONNECT");
                    errorCount = 0;
                }
            });

            socket.on("reconnect_attempt", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    Logs.log("SocketManager", "EVENT_RECONNECT_ATTEMPT");
                    errorCount = 0;
                }
            });

            socket.on("reconnecting", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    Logs.log("SocketManager", "EVENT_RECONNECTING");
                    errorCount = 0;
                    // Besides resetting the error count, each reconnecting event ends the current
                    // turn through the game callback.
                    gameCallback.onTurnEnd();
                }
            });

            socket.on("reconnect_error", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    errorCount = 0;
                    // Too many failed reconnects: drop the socket and report the failure
                    if (retryCount > 4) {
                        retryCount = 0;
                        Logs.log("SocketManager", "EVENT_RECONNECT_ERROR MAX_RETRY_TIME");
                        socket.off();
                        socket.disconnect();
                        // With socket null, emit and the listener helpers do nothing, and
                        // getSocket rebuilds the socket through connect().
                        socket = null;
                        gameCallback.onError("", new GameRoom(App.getContext().getString(R.string.game_msg_connect_server_fail)));

                        if (inviteCallback != null) {
                            inviteCallback.onPause2();
                        }
                    } else {
                        // With retryCount starting at 0, the first five reconnect errors raise it
                        // to 5, and the sixth takes the teardown branch unless a connect resets it
                        // first.
                        retryCount++;
                        Logs.log("SocketManager", "EVENT_RECONNECT_ERROR");
                    }

                }
            });
            // The invitation payload is passed on as the raw event arguments. It is dropped when
            // no invite callback is set.
            socket.on("ON_RECEIVE_INVITATION", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    if (inviteCallback != null) {
                        inviteCallback.onEvent(objects);
                    }
                }
            });
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public void disconnect() {
        if (socket != null) {
            // off() runs before disconnect(), so none of the listeners registered in connect() run
            // for this teardown.
            socket.off();
            socket.disconnect();
        }
        instance = null;
    }

    /**
     * Listeners added here are lost when the reconnect_error handler or disconnect replaces the
     * socket, so callers must add them again on the new socket.
     */
    public void addListener(String event, Emitter.Listener listener) {
        if (socket != null) {
            socket.on(event, listener);
        }
    }

    public void removeListener(String event, Emitter.Listener listener) {
        if (socket != null) {
            socket.off(event, listener);
        }
    }

    /**
     * Does nothing when the socket has been dropped, so callers get no sign that the event was not
     * sent.
     */
    public void emit(String event, Object o) {
        if (socket != null) {
            socket.emit(event, o);
        }
    }

    public void setGameCallback(GameSocketCallbacks gameCallback) {
        this.gameCallback = gameCallback;
    }

    public void setInviteCallback(GameSocketCallbacks inviteCallback) {
        this.inviteCallback = inviteCallback;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Until authentication succeeds, this rebuilds a dropped socket and then calls connect() on it,
     * whether it is new or existing.
     */
    public Socket getSocket() {
        // Between the transport connecting and a successful ON_AUTHENTICATE reply, connected is
        // still false, so calls in that window reach socket.connect() again.
        if (!connected) {
            if (socket == null) {
                connect();
            }
            socket.connect();
        }
        return socket;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Sent through emit, so the invitation is silently dropped while the socket is null.
     */
    public void inviteFriend(String friendId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friendId", friendId);
            emit("INVITE_FRIEND", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The server gets the invitation id and a boolean accept flag. Like inviteFriend, it does
     * nothing without a socket.
     */
    public void answerInvitation(String invitationId, boolean accept) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("invitationId", invitationId);
            jsonObject.put("accept", accept);
            emit("ANSWER_INVITATION", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
