/*
 * Full-screen host for the game's fragments that also shows incoming game invitations from the
 * socket. onCreate hides the system bars, puts WelcomeGameFragment in the container and registers
 * this activity as both game and invite callback with SocketManager. An invitation event with code
 * 0 fills the inviter fields and slides in a banner whose accept label counts down; the timer's
 * end, decline or accept hides it. Accepting ends the current lobby, play or solo fragment and
 * adds a PlayGameFragment on the back stack. The inGame flag, moved by the socket's pause and
 * resume callbacks, decides whether a destroy callback shows an error status.
 */
package com.evvotec.englisheveryday.features.game;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.multiplayer.GameSocketCallbacks;
import com.evvotec.englisheveryday.features.game.multiplayer.SocketManager;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import es.dmoral.toasty.Toasty;

public class GameActivity extends BaseActivity implements GameSocketCallbacks {
    private String inviterName;
    private String invitationId;
    /**
     * Countdown length for the invite banner; replaced by each invitation's delaySeconds.
     */
    private int delaySeconds = 10;
    private ImageView friendAvatar;
    private View inviteNotification;
    private TextView acceptButton;
    private View declineButton;
    private TextView inviteMessage;
    private GameReadyCallback callback;
    /**
     * Set by onPause2, cleared by onConnected and onResume2; onDestroy2 acts only while it is set.
     */
    private boolean inGame = false;

    private CountDownTimer countDownTimer = null;
    /**
     * onTick checks this, so a timer that was cancelled stops rewriting the accept label.
     */
    private boolean timerCancelled = false;

    /**
     * Works when no timer was ever started; the flag is set even then.
     */
    public void cancelInviteTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timerCancelled = true;
    }

    public void startInviteTimer() {
        // Cancelling first leaves at most one running timer, and the flag is reset afterward so
        // the new timer's ticks are shown.
        cancelInviteTimer();
        timerCancelled = false;
        // The timer runs delaySeconds + 1 seconds: with 10 it lasts 11000 ms, and each tick shows
        // remainSec and then lowers it, starting from 10.
        countDownTimer = new CountDownTimer((delaySeconds + 1) * 1000, 1000) {
            // Copied when the timer is created, so a later change to delaySeconds does not affect
            // this countdown.
            int remainSec = delaySeconds;

            @Override
            public void onTick(long millisUntilFinished) {
                if (!timerCancelled) {
                    acceptButton.setText(String.format(getString(R.string.msg_btn_accept_invite), remainSec));
                    remainSec--;
                }
            }

            @Override
            public void onFinish() {
                // Time ran out: hiding the banner also cancels this timer through
                // cancelInviteTimer.
                showInviteNotification(false);
            }
        };
        countDownTimer.start();
    }

    /**
     * Single onReady hook kept in the callback field through setCallback and getCallback.
     */
    public interface GameReadyCallback {
        void onReady();
    }

    /**
     * Immersive full-screen flags hide the status and navigation bars on API 19 and later;
     * onWindowFocusChanged reapplies them when focus returns.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
            );
        }
    }

    @Override
    public void onEvent(Object... args) {
        // The first argument is read as the invitation JSON; only code 0 is handled, and a missing
        // key stops processing with a JSONException that is just printed.
        JSONObject data = (JSONObject) args[0];
        Logs.log("XActivity", "onReceiveInvitation data:" + data.toString());
        try {
            int code = data.getInt("code");
            if (code == 0) {
                inviterName = data.getJSONObject("user").getString("displayName");
                final String id = data.getJSONObject("user").getString("userId");
                invitationId = data.getString("invitationId");
                invitationId = data.getString("invitationId");
                delaySeconds = data.getInt("delaySeconds");
                // UI work is posted to the message view's queue so it runs on the main thread.
                inviteMessage.post(new Runnable() {
                    @Override
                    public void run() {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                        if (fragment instanceof PlayGameFragment) {
                            final PlayGameFragment gameFragment = (PlayGameFragment) fragment;
                            // An open result dialog of a running game is dismissed before the
                            // banner appears.
                            gameFragment.dismissResultDialog();
                        }
                        inviteMessage.setText(String.format(getString(R.string.msg_invite_game), inviterName));
                        DrawableTypeRequest<String> glideBuilder = Glide.with(App.getInstance()).load(EventTracker.getAvatarUrl(id));
                        glideBuilder.placeholder(R.drawable.img_avatar);
                        glideBuilder.dontAnimate();
                        // A time-based signature gives each load a new cache key, so Glide fetches
                        // the avatar instead of reusing a cached image.
                        StringSignature signature = new StringSignature(System.currentTimeMillis() + "");
                        glideBuilder.signature(signature);
                        glideBuilder.into(friendAvatar);
                        showInviteNotification(true);
                    }
                });
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onConnected(String sessionId) {
        // A fresh connection clears the in-game flag.
        inGame = false;
    }

    @Override
    public void onTurnEnd() {
    }

    @Override
    public void onError(String action, AppException e) {
    }

    @Override
    public void onResume2() {
        inGame = false;
    }

    @Override
    public void onPause2() {
        inGame = true;
    }

    @Override
    public void onDestroy2() {
        // Only when a pause was seen without a later resume or reconnect; after one second, the
        // fragment current at that moment gets the error status if it is a PlayGameFragment.
        if (inGame) {
            inviteMessage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragment instanceof PlayGameFragment) {
                        final PlayGameFragment gameFragment = (PlayGameFragment) fragment;
                        gameFragment.showErrorStatus();
                    }
                }
            }, 1000);
        }
    }

    private void showInviteNotification(boolean show) {
        // The Slide transition targets only the banner and is begun before the visibility change,
        // so that change animates in or out from the top over 600 ms.
        ViewGroup container = findViewById(R.id.content);
        Transition transitionManager = new Slide(Gravity.TOP);
        transitionManager.setDuration(600L);
        transitionManager.addTarget(R.id.invite_notification);
        TransitionManager.beginDelayedTransition(container, transitionManager);
        inviteNotification.setVisibility(show ? View.VISIBLE : View.GONE);
        // Showing restarts the countdown; hiding cancels it.
        if (show) {
            startInviteTimer();
        } else {
            cancelInviteTimer();
        }
    }

    public void declineInvite() {
        // Without an invitation id nothing happens; otherwise the banner is hidden and a refusal
        // is sent for that id.
        if (!TextUtils.isEmpty(invitationId)) {
            showInviteNotification(false);
            SocketManager.getInstance().answerInvitation(invitationId, false);
        }
    }

    public void acceptInvite() {
        // The current lobby, play or solo fragment is ended first, then a PlayGameFragment for the
        // invitation is added over it with slide animations and a back stack entry.
        if (!TextUtils.isEmpty(invitationId)) {
            showInviteNotification(false);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof GameLobbyFragment) {
                ((GameLobbyFragment) fragment).exitGame();
            } else if (fragment instanceof PlayGameFragment) {
                ((PlayGameFragment) fragment).closeGame();
            } else if (fragment instanceof SoloGameFragment) {
                ((SoloGameFragment) fragment).exitGame();
            }
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            // Uses the same tag as startGameFragment.
            transaction.add(R.id.container, PlayGameFragment.newInstance(invitationId, inviterName), "PlayGameSoloFragment");
            transaction.addToBackStack(null);
            transaction.commit();

        }
    }

    public GameReadyCallback getCallback() {
        return callback;
    }

    public void setCallback(GameReadyCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts a game as the inviter; unlike acceptInvite, it ends only an existing PlayGameFragment
     * and leaves lobby or solo fragments in place.
     */
    public void startGameFragment(String inviter, String inviterId) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof PlayGameFragment) {
            final PlayGameFragment gameFragment = (PlayGameFragment) fragment;
            gameFragment.closeGame();
        }
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.add(R.id.container, PlayGameFragment.newInvitingInstance(inviter, inviterId), "PlayGameSoloFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request or result reaches only the superclass.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            SocketManager.getInstance().getSocket();
            Toasty.success(this, R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
        }
    }

    @Override
    protected boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Lobby and play fragments take back presses through their own confirmExit; the welcome
        // fragment finishes the activity rather than popping the back stack entry onCreate added
        // for it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof GameLobbyFragment) {
            ((GameLobbyFragment) fragment).confirmExit();
        } else if (fragment instanceof PlayGameFragment) {
            ((PlayGameFragment) fragment).confirmExit();
        } else if (fragment instanceof WelcomeGameFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // System UI flags and the cutout mode are set before super.onCreate and setContentView; on
        // API 28 and later content may extend into the short-edge cutout area.
        hideSystemUi();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        EventTracker.setStatusBarColorCompat(this, ContextCompat.getColor(this, R.color.bg_chat));
        // The welcome screen is the first fragment and goes on the back stack, which onBackPressed
        // handles specially.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, new WelcomeGameFragment(), "WelcomeGameFragment");
        transaction.addToBackStack(null);
        transaction.commit();
        friendAvatar = findViewById(R.id.friend_avatar);
        inviteNotification = findViewById(R.id.invite_notification);
        acceptButton = findViewById(R.id.btn_accept);
        declineButton = findViewById(R.id.btn_decline);
        inviteMessage = findViewById(R.id.msg_invite);

        acceptButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                acceptInvite();
            }
        });

        declineButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                declineInvite();
            }
        });

        // getSocket is called before the callbacks are set, and this activity receives both game
        // and invitation events.
        SocketManager.getInstance().getSocket();
        SocketManager.getInstance().setGameCallback(this);
        SocketManager.getInstance().setInviteCallback(this);
    }

    @Override
    protected void onDestroy() {
        // The invite timer is stopped before teardown, and the socket is disconnected after
        // super.onDestroy.
        cancelInviteTimer();
        super.onDestroy();
        SocketManager.getInstance().disconnect();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus reapplies immersive mode.
        if (hasFocus) {
            hideSystemUi();
        }
    }
}
