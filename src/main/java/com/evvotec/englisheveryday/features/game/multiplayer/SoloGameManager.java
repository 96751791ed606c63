/*
 * Connects a two-player word game screen to a shared socket connection from SocketManager. Nine
 * Emitter listeners parse incoming JSON events and forward the results to a GameEventListener, and
 * public methods emit outgoing events tagged with the current room. The roomId field is set by the
 * matching-result, invitation-result and start events and is read by every outgoing room event, so
 * calls made before a match send an empty room. A match or invite request made while disconnected
 * is kept in the pending fields and replayed by onConnected. Call setView before events arrive,
 * and call removeListeners once this instance is no longer used.
 */
package com.evvotec.englisheveryday.features.game.multiplayer;

import android.os.Handler;
import android.text.TextUtils;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.entities.WordGame;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.GameLoginException;
import com.evvotec.englisheveryday.features.game.GameRoom;
import com.evvotec.englisheveryday.features.game.rule.BaseRuleGame;
import com.evvotec.englisheveryday.features.game.rule.RuleBannedWord;
import com.evvotec.englisheveryday.features.game.rule.RuleEndingWith;
import com.evvotec.englisheveryday.features.game.rule.RuleFirstPointWin;
import com.evvotec.englisheveryday.features.game.rule.RuleLessTimeOut;
import com.evvotec.englisheveryday.features.game.rule.RuleMaxLength;
import com.evvotec.englisheveryday.features.game.rule.RuleMinLength;
import com.evvotec.englisheveryday.features.game.rule.RuleStartChar;
import com.evvotec.englisheveryday.features.game.rule.RuleWithOutEnding;
import com.evvotec.englisheveryday.utils.common.Logs;

import java.util.ArrayList;
import java.util.List;

import io.socket.emitter.Emitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GameSocketCallbacks so SocketManager can report connection, error and lifecycle
 * changes through the overrides below; game events arrive separately through the Emitter
 * listeners.
 */
public class SoloGameManager implements GameSocketCallbacks {
    private static final String TAG = "SoloGameManager";

    /**
     * Each listener checks this for null before calling it, so events that arrive before setView
     * still run their parsing and logging but reach no screen.
     */
    private GameEventListener view;
    /**
     * Starts empty and is overwritten by ON_MATCHING_RESULT, an accepted ON_INVITATION_RESULT and
     * ON_START; cancel, exit, typing and add-word emits all send whatever value it holds at the
     * time of the call.
     */
    private String roomId = "";
    /**
     * Casts the first event argument to JSONObject, which throws ClassCastException for any other
     * payload type; the payload is only logged, and the view is told to stop.
     */
    private Emitter.Listener cancelGameListener = args -> {
        JSONObject data = (JSONObject) args[0];
        Logs.log(TAG, "ON_FRIEND_CANCEL_GAME data:" + data.toString());
        if (view != null) {
            view.onStop();
        }
    };
    /**
     * Code 0 passes delaySeconds to onScoreUpdate with an empty first argument; any other code, or
     * a missing code or delaySeconds field, reports the matching-failure message instead.
     */
    private Emitter.Listener matchingListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            JSONObject data = (JSONObject) args[0];
            Logs.log(TAG, "ON_MATCHING data:" + data.toString());
            try {
                int code = data.getInt("code");
                if (code == 0) {
                    int startDelaySeconds = data.getInt("delaySeconds");
                    if (view != null) {
                        view.onScoreUpdate("", startDelaySeconds);
                    }
                } else {
                    if (view != null) {
                        view.onError("", new AppException(App.getInstance().getString(R.string.msg_matching_fail)));
                    }
                }
            } catch (JSONException e) {
                if (view != null) {
                    view.onError("", new AppException(App.getInstance().getString(R.string.msg_matching_fail)));
                }
                e.printStackTrace();
            }

        }
    };
    /**
     * Builds the rule for a randomly matched game and starts it. A JSONException from any missing
     * or mistyped field aborts the whole event and reports matching failure, so onGameStart is
     * never called with partial data.
     */
    private Emitter.Listener matchingResultListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONObject data = (JSONObject) args[0];
            Logs.log(TAG, "ON_MATCHING_RESULT data:" + data.toString());
            try {
                int code = data.getInt("code");
                if (code == 0) {
                    String userId = data.getJSONObject("user").getString("userId");
                    String displayName = data.getJSONObject("user").getString("displayName");
                    String ruleId = data.getJSONObject("rule").getString("ruleId");
                    // roomId is stored before the rule fields are read, so it stays updated even
                    // when a later field is missing and the event ends in the catch block.
                    roomId = data.getString("roomId");
                    int maxPoint = data.getJSONObject("rule").getInt("maxPoint");
                    // The default rule is RuleFirstPointWin, and only this default receives
                    // setTimeLimit(delay); "REACH" and any unrecognised ruleId keep it.
                    BaseRuleGame baseRuleGame = new RuleFirstPointWin("", 0, maxPoint);
                    int delay = data.getJSONObject("rule").getInt("delaySeconds");
                    baseRuleGame.setTimeLimit(delay);
                    // Each known ruleId replaces the default with a rule built from its own field.
                    // For example, ruleId "MIN_LENGTH" with minLength 3 and maxPoint 10 yields new
                    // RuleMinLength("", 0, 3, 10). LESS_TIME takes the delay through its
                    // constructor instead of maxPoint.
                    switch (ruleId) {
                        case "REACH":
                            break;
                        case "END_WITHOUT":
                            String endWithOut = data.getJSONObject("rule").getString("endWithout");
                            baseRuleGame = new RuleWithOutEnding("", 0, endWithOut, maxPoint);
                            break;
                        case "END_WITH":
                            String endWith = data.getJSONObject("rule").getString("endWith");
                            baseRuleGame = new RuleEndingWith("", 0, endWith, maxPoint);
                            break;
                        case "START_WITH":
                            String startWith = data.getJSONObject("rule").getString("startWith");
                            baseRuleGame = new RuleStartChar("", 0, startWith, maxPoint);
                            break;
                        case "LESS_TIME":
                            baseRuleGame = new RuleLessTimeOut("", 0, delay);
                            break;
                        case "MAX_LENGTH":
                            int maxLength = data.getJSONObject("rule").getInt("maxLength");
                            baseRuleGame = new RuleMaxLength("", 0, maxLength, maxPoint);
                            break;
                        case "MIN_LENGTH":
                            int minLength = data.getJSONObject("rule").getInt("minLength");
                            baseRuleGame = new RuleMinLength("", 0, minLength, maxPoint);
                            break;
                        case "BANNED":
                            JSONArray bannedList = data.getJSONObject("rule").getJSONArray("bannedList");
                            List<String> bannedListArr = new ArrayList<>();
                            if (bannedList != null) {
                                // Copies the banned words in array order; getString throws
                                // JSONException for an entry that has no value.
                                for (int i = 0; i < bannedList.length(); i++) {
                                    bannedListArr.add(bannedList.getString(i));
                                }
                            }
                            baseRuleGame = new RuleBannedWord("", 0, maxPoint, bannedListArr);
                            break;
                    }
                    // This top-level startDelaySeconds is separate from rule.delaySeconds: the
                    // first is passed to onGameStart, while the second sets the per-turn time
                    // limit.
                    int startDelaySeconds = data.getInt("startDelaySeconds");
                    if (view != null) {
                        view.onGameStart(userId, displayName, baseRuleGame, startDelaySeconds);
                    }
                } else {
                    if (view != null) {
                        view.onError("", new AppException(App.getInstance().getString(R.string.msg_matching_fail)));
                    }
                }
            } catch (JSONException e) {
                if (view != null) {
                    view.onError("", new AppException(App.getInstance().getString(R.string.msg_matching_fail)));
                }
                e.printStackTrace();
            }

        }
    };
    /**
     * Uses the same rule-building steps as the matching-result listener, so a change to rule
     * parsing has to be made in both. invitationResult 1 starts the game, 0 reports a decline, and
     * any other value reports that the invitation was not answered.
     */
    private Emitter.Listener invitationResultListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONObject data = (JSONObject) args[0];
            Logs.log(TAG, "ON_INVITATION_RESULT data:" + data.toString());
            try {
                int code = data.getInt("code");
                if (code == 0) {
                    int invitationResult = data.getInt("invitationResult");
                    if (invitationResult == 1) {//accept request
                        String userId = data.getJSONObject("user").getString("userId");
                        String displayName = data.getJSONObject("user").getString("displayName");
                        String ruleId = data.getJSONObject("rule").getString("ruleId");
                        // As in the matching flow, the room is stored before the rule is parsed
                        // and before onGameStart.
                        roomId = data.getString("roomId");
                        int maxPoint = data.getJSONObject("rule").getInt("maxPoint");
                        BaseRuleGame baseRuleGame = new RuleFirstPointWin("", 0, maxPoint);
                        int delay = data.getJSONObject("rule").getInt("delaySeconds");
                        baseRuleGame.setTimeLimit(delay);
                        switch (ruleId) {
                            case "REACH":
                                break;
                            case "END_WITHOUT":
                                String endWithOut = data.getJSONObject("rule").getString("endWithout");
                                baseRuleGame = new RuleWithOutEnding("", 0, endWithOut, maxPoint);
                                break;
                            case "END_WITH":
                                String endWith = data.getJSONObject("rule").getString("endWith");
                                baseRuleGame = new RuleEndingWith("", 0, endWith, maxPoint);
                                break;
                            case "START_WITH":
                                String startWith = data.getJSONObject("rule").getString("startWith");
                                baseRuleGame = new RuleStartChar("", 0, startWith, maxPoint);
                                break;
                            case "LESS_TIME":
                                baseRuleGame = new RuleLessTimeOut("", 0, delay);
                                break;
                            case "MAX_LENGTH":
                                int maxLength = data.getJSONObject("rule").getInt("maxLength");
                                baseRuleGame = new RuleMaxLength("", 0, maxLength, maxPoint);
                                break;
                            case "MIN_LENGTH":
                                int minLength = data.getJSONObject("rule").getInt("minLength");
                                baseRuleGame = new RuleMinLength("", 0, minLength, maxPoint);
                                break;
                            case "BANNED":
                                JSONArray bannedList = data.getJSONObject("rule").getJSONArray("bannedList");
                                List<String> bannedListArr = new ArrayList<>();
                                if (bannedList != null) {
                                    for (int i = 0; i < bannedList.length(); i++) {
                                        bannedListArr.add(bannedList.getString(i));
                                    }
                                }
                                baseRuleGame = new RuleBannedWord("", 0, maxPoint, bannedListArr);
                                break;
                        }
                        int startDelaySeconds = data.getInt("startDelaySeconds");
                        if (view != null) {
                            view.onGameStart(userId, displayName, baseRuleGame, startDelaySeconds);
                        }

                    } else if (invitationResult == 0) {// decline request
                        if (view != null) {
                            view.onError("", new AppException(App.getInstance().getString(R.string.msg_invite_decline)));
                        }
                    } else {//time out
                        if (view != null) {
                            view.onError("", new AppException(App.getInstance().getString(R.string.msg_invite_not_answer)));
                        }
                    }

                } else if (code == 14) {
                    if (view != null) {
                        view.onError("", new AppException(App.getInstance().getString(R.string.msg_user_not_found)));
                    }
                } else if (code == 15) {
                    if (view != null) {
                        view.onError("", new AppException(App.getInstance().getString(R.string.msg_user_busy)));
                    }
                } else if (code == 16) {
                    if (view != null) {
                        view.onError("", new AppException(App.getInstance().getString(R.string.msg_invite_expried)));
                    }
                } else {
                    if (view != null) {
                        view.onError("", new AppException(App.getInstance().getString(R.string.msg_invite_fail)));
                    }
                }
            } catch (JSONException e) {
                if (view != null) {
                    view.onError("", new AppException(App.getInstance().getString(R.string.msg_invite_fail)));
                }
                e.printStackTrace();
            }

        }
    };
    /**
     * The local roomId shadows the field, which is why the field is written through
     * SoloGameManager.this. The room, the next player's id and the next required character then go
     * to onResult.
     */
    private Emitter.Listener startGameListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONObject data = (JSONObject) args[0];
            Logs.log(TAG, "ON_START data:" + data.toString());
            try {
                int code = data.getInt("code");
                if (code == 0) {
                    String roomId = data.getString("roomId");
                    String nextUser = data.getString("nextUser");
                    String nextCharacter = data.getString("nextCharacter");
                    SoloGameManager.this.roomId = roomId;
                    if (view != null) {
                        view.onResult(roomId, nextUser, nextCharacter);
                    }
                } else {
                    if (view != null) {
                        view.onError("", new AppException(App.getInstance().getString(R.string.something_wrong)));
                    }
                }
            } catch (JSONException e) {
                if (view != null) {
                    view.onError("", new AppException(App.getInstance().getString(R.string.something_wrong)));
                }
                e.printStackTrace();
            }

        }
    };
    /**
     * Splits the final scores by player. The entry whose userId matches AuthHelper.getUserId(),
     * ignoring case, supplies myResult and myPoint, and each other entry overwrites opponentPoint.
     * For example, players [{me, point 5, result 1}, {other, point 3}] produce onRoundEnd(5, 3,
     * 1). If no entry matches, myPoint and myResult stay 0.
     */
    private Emitter.Listener gameResultListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONObject data = (JSONObject) args[0];
            Logs.log(TAG, "ON_RESULT_GAME data:" + data.toString());
            try {
                int code = data.getInt("code");
                if (code == 0) {
                    int myPoint = 0, opponentPoint = 0;
                    int myResult = 0;
                    JSONArray players = data.getJSONArray("players");
                    for (int i = 0; i < players.length(); i++) {
                        if (players.getJSONObject(i).getString("userId").equalsIgnoreCase(AuthHelper.getUserId())) {//me
                            myResult = players.getJSONObject(i).getInt("result");
                            myPoint = players.getJSONObject(i).getInt("point");
                        } else {
                            opponentPoint = players.getJSONObject(i).getInt("point");
                        }
                    }
                    if (view != null) {
                        view.onRoundEnd(myPoint, opponentPoint, myResult);
                    }

                } else {
                    if (view != null) {
                        view.onError("", new AppException(App.getInstance().getString(R.string.something_wrong)));
                    }
                }
            } catch (JSONException e) {
                if (view != null) {
                    view.onError("", new AppException(App.getInstance().getString(R.string.something_wrong)));
                }
                e.printStackTrace();
            }

        }
    };
    /**
     * Records whether the last request was an invitation; cancelMatchingOrInvitation uses it to
     * choose between CANCEL_INVITATION and CANCEL_MATCHING.
     */
    private boolean isInvitation = false;
    /**
     * This flag and the three fields below hold the arguments of a requestMatch call made while
     * the socket was disconnected; onConnected consumes them once and resets them.
     */
    private boolean hasPendingRequest = false;
    private String pendingName = "";
    private String pendingId = "";
    private boolean pendingInvite = false;
    /**
     * onWordSent("", "") runs before parsing, so even a malformed payload triggers it. myPoint
     * starts from user.wordNumber and is replaced by this user's entry in roomInfo.players when
     * one matches. A JSONException is dropped with no log and no error callback, so the view then
     * gets only onWordSent.
     */
    private Emitter.Listener wordChangeListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (view != null) {
                view.onWordSent("", "");
            }
            Logs.log(TAG, "onWordChange");
            JSONObject data = (JSONObject) args[0];
            Logs.log(TAG, "onWordChange data: " + data.toString());
            try {
                String userId = data.getJSONObject("user").getString("userId");
                String displayName = data.getJSONObject("user").getString("displayName");
                String word = data.getString("word");
                String wordId = data.getString("wordId");
                String nextCharater = data.getString("nextCharacter");
                long createdAt = data.getLong("createdAt");
                JSONArray players = data.getJSONObject("roomInfo").getJSONArray("players");
                int currentPoint = data.getJSONObject("user").getInt("wordNumber");
                int myPoint = currentPoint;
                int opponentPoint = 0;
                for (int i = 0; i < players.length(); i++) {
                    if (players.getJSONObject(i).getString("userId").equalsIgnoreCase(AuthHelper.getUserId())) {
                        myPoint = players.getJSONObject(i).getInt("point");
                    } else {
                        opponentPoint = players.getJSONObject(i).getInt("point");
                    }
                }
                if (view != null) {
                    view.onRoomJoined("", word, wordId, displayName, userId, myPoint, opponentPoint, nextCharater, createdAt);
                }

            } catch (JSONException e) {

            }
        }
    };
    /**
     * Converts the server verdict on a submitted word. Code 0 accepts it, 2 reports an unsupported
     * version through GameLoginException, 4 reports that the room was not joined, 8 reports an
     * already used word, and other codes are rejected with WordGame.getMessageError(code). A
     * JSONException is only printed and the view is not told.
     */
    private Emitter.Listener addWordListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Logs.log(TAG, "ON_ADD_WORD");
            JSONObject data = (JSONObject) args[0];
            Logs.log(TAG, "ON_ADD_WORD data: " + data.toString());
            try {
                int code = data.getInt("code");
                if (code == 0) {
                    if (view != null) {
                        view.onWordAccepted("", "");
                    }
                } else if (code == 2) {//un_support_ver
                    if (view != null) {
                        view.onError("", new GameLoginException("isUnSupportedVer"));
                    }
                } else if (code == 4) {
                    if (view != null) {
                        view.onError("", new GameRoom(App.getInstance().getString(R.string.game_msg_not_join_room)));
                    }
                } else {
                    // Codes 12 and 13 also reset the stored game-info flag, then continue to the
                    // generic rejection below.
                    if (code == 12 || code == 13) {
                        AppPreferences.getInstance().setUpdatedInfoGame(false);
                    }

                    if (code == 8) {//duplicate word
                        if (view != null) {
                            view.onWordRejected("", "", new GameRoom(App.getInstance().getString(R.string.msg_game_used_word)));
                        }
                    } else {
                        if (view != null) {
                            view.onWordRejected("", "", new GameRoom(WordGame.getMessageError(code)));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Limits outgoing TYPING events to one per two-second window. It is set by sendTyping and
     * cleared by stopTypingRunnable, addWord or addWordTimeOut.
     */
    private boolean isTyping = false;
    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor, so this
     * object has to be created on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Ignores the payload and only signals that the opponent is typing.
     */
    private Emitter.Listener typingListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Logs.log(TAG, "onSomeOneTyping");
            if (view != null) {
                view.onTyping("", "");
            }
        }
    };
    /**
     * Posted by sendTyping two seconds after an emit, so the next keystroke after that window
     * sends TYPING again.
     */
    private Runnable stopTypingRunnable = new Runnable() {
        @Override
        public void run() {
            isTyping = false;
        }
    };

    /**
     * Registers this instance as the socket manager's game callback, then adds the listeners. Each
     * new instance adds its own listeners, which keep receiving events until removeListeners runs.
     */
    public SoloGameManager() {
        SocketManager.getInstance().getSocket();
        SocketManager.getInstance().setGameCallback(this);
        registerListeners();
    }

    /**
     * The nine event names here must match those in removeListeners exactly, or a listener stays
     * attached after cleanup.
     */
    private void registerListeners() {
        SocketManager.getInstance().addListener("ON_ADD_WORD", addWordListener);
        SocketManager.getInstance().addListener("ON_SOMEONE_TYPING", typingListener);
        SocketManager.getInstance().addListener("ON_WORD_CHANGE", wordChangeListener);
        SocketManager.getInstance().addListener("ON_MATCHING", matchingListener);
        SocketManager.getInstance().addListener("ON_MATCHING_RESULT", matchingResultListener);
        SocketManager.getInstance().addListener("ON_START", startGameListener);
        SocketManager.getInstance().addListener("ON_RESULT_GAME", gameResultListener);
        SocketManager.getInstance().addListener("ON_FRIEND_CANCEL_GAME", cancelGameListener);
        SocketManager.getInstance().addListener("ON_INVITATION_RESULT", invitationResultListener);


    }

    /**
     * Replays a stored request with the same three-way branching as requestMatch; socketId is
     * unused. The pending fields are cleared even when building the payload throws, so a failed
     * replay is not retried on a later connect.
     */
    @Override
    public void onConnected(String socketId) {
        if (hasPendingRequest) {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(pendingName) || TextUtils.isEmpty(pendingId)) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("temp", "");
                    isInvitation = false;
                    SocketManager.getInstance().emit("MATCHING", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (pendingInvite) {
                    isInvitation = true;
                    SocketManager.getInstance().inviteFriend(pendingId);
                } else {
                    isInvitation = false;
                    SocketManager.getInstance().answerInvitation(pendingId, true);
                }
            }

            pendingName = "";
            pendingId = "";
            pendingInvite = false;
            hasPendingRequest = false;
        }
    }

    /**
     * Socket events reach this class through the Emitter listeners, so this generic callback does
     * nothing.
     */
    @Override
    public void onEvent(Object... args) {
    }

    /**
     * Forwards the error but drops eventName, always passing an empty name to the view.
     */
    @Override
    public void onError(String eventName, AppException t) {
        if (view != null) {
            view.onError("", t);
        }
    }

    public void setView(GameEventListener view) {
        this.view = view;
    }

    /**
     * The socket manager's resume callback is turned into view.onStart.
     */
    @Override
    public void onResume2() {
        if (view != null) {
            view.onStart();
        }

    }

    @Override
    public void onPause2() {


    }

    /**
     * Sends the current roomId; if no match has set it yet, the server receives an empty room id.
     */
    public void cancelGame() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            Logs.log(TAG, "CANCEL_GAME roomId: " + roomId);
            SocketManager.getInstance().emit("CANCEL_GAME", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The cancel event depends on the most recent request: CANCEL_INVITATION after inviteFriend,
     * and CANCEL_MATCHING after random matching or after answering an invitation. Both send the
     * current roomId, which can still be empty.
     */
    public void cancelMatchingOrInvitation() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            if (isInvitation) {
                Logs.log(TAG, "CANCEL_INVITATION roomId: " + roomId);
                SocketManager.getInstance().emit("CANCEL_INVITATION", jsonObject);
            } else {
                Logs.log(TAG, "CANCEL_MATCHING roomId: " + roomId);
                SocketManager.getInstance().emit("CANCEL_MATCHING", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty displayName or userId requests random matching with a placeholder payload, and
     * isInvite is then ignored. For example, requestMatch("", "u1", true) still emits MATCHING.
     * Otherwise isInvite chooses between inviting userId and accepting that user's invitation.
     */
    public void requestMatch(String displayName, String userId, boolean isInvite) {
        if (SocketManager.getInstance().isConnected()) {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(displayName) || TextUtils.isEmpty(userId)) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("temp", "");
                    isInvitation = false;
                    SocketManager.getInstance().emit("MATCHING", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (isInvite) {
                    isInvitation = true;
                    SocketManager.getInstance().inviteFriend(userId);
                } else {
                    isInvitation = false;
                    SocketManager.getInstance().answerInvitation(userId, true);
                }
            }
            // Clearing these here keeps an older pending request from being replayed on a later
            // reconnect.
            pendingName = "";
            pendingId = "";
            pendingInvite = false;
            hasPendingRequest = false;
        } else {
            // keep the request until the socket connects
            pendingName = displayName;
            pendingId = userId;
            pendingInvite = isInvite;
            hasPendingRequest = true;
            SocketManager.getInstance().getSocket();
        }
    }

    /**
     * The socket manager's turn-end callback is turned into view.onPause.
     */
    @Override
    public void onTurnEnd() {
        if (view != null) {
            view.onPause();
        }
    }

    /**
     * Cancels the pending typing reset first. If TYPING was sent within the last two seconds,
     * isTyping stays true, so this instance sends no TYPING until addWord or addWordTimeOut clears
     * it. The view and the game callback registration are left in place.
     */
    public void removeListeners() {
        handler.removeCallbacks(stopTypingRunnable);
        SocketManager.getInstance().removeListener("ON_ADD_WORD", addWordListener);
        SocketManager.getInstance().removeListener("ON_SOMEONE_TYPING", typingListener);
        SocketManager.getInstance().removeListener("ON_WORD_CHANGE", wordChangeListener);
        SocketManager.getInstance().removeListener("ON_MATCHING", matchingListener);
        SocketManager.getInstance().removeListener("ON_MATCHING_RESULT", matchingResultListener);
        SocketManager.getInstance().removeListener("ON_START", startGameListener);
        SocketManager.getInstance().removeListener("ON_RESULT_GAME", gameResultListener);
        SocketManager.getInstance().removeListener("ON_FRIEND_CANCEL_GAME", cancelGameListener);
        SocketManager.getInstance().removeListener("ON_INVITATION_RESULT", invitationResultListener);
    }

    @Override
    public void onDestroy2() {
    }

    /**
     * Sends EXIT for the current room without changing any local state, so roomId keeps its value
     * afterwards.
     */
    public void exitGame() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            Logs.log(TAG, "EXIT roomId: " + roomId);
            SocketManager.getInstance().emit("EXIT", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears isTyping so the next keystroke sends TYPING at once, then reports the timed-out turn
     * for the current room.
     */
    public void addWordTimeOut() {
        isTyping = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            SocketManager.getInstance().emit("ADD_WORD_TIME_OUT", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, calls at 0 s, 0.5 s and 1.5 s emit one TYPING; the reset runs at 2 s, so a call
     * at 2.1 s emits again. removeCallbacks before postDelayed leaves at most one reset pending.
     */
    public void sendTyping() {
        try {
            if (!isTyping) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("roomId", roomId);
                isTyping = true;
                SocketManager.getInstance().emit("TYPING", jsonObject);
                handler.removeCallbacks(stopTypingRunnable);
                handler.postDelayed(stopTypingRunnable, 2 * 1000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the word unchanged; acceptance or rejection comes back later through ON_ADD_WORD, and
     * the new word reaches both players through ON_WORD_CHANGE.
     */
    public void addWord(String key) {

        isTyping = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("word", key);
            SocketManager.getInstance().emit("ADD_WORD", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
