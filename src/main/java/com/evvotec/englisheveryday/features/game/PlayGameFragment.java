/*
 * Runs one solo-mode word match screen. It shows a matching panel until the presenter delivers an
 * opponent and a rule, then lists played words in a RecyclerView, takes input from a custom
 * keyboard and shows a result dialog at the end. The MultiplayerPresenter built in onCreate gets
 * this fragment as its OnlineGameListener and calls back the on… methods. Most of those methods
 * post their UI work through messageInput or keyboard, so it runs on the main thread, and they
 * return early while those views are still null. wordItems backs wordAdapter, and its entries are
 * told apart by view type. closeGame tears the session down and is reached from the exit, error,
 * opponent-left, update and result dialogs.
 */
package com.evvotec.englisheveryday.features.game;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.dialogs.GameAlertFragment;
import com.evvotec.englisheveryday.features.game.dialogs.ResultDialog;
import com.evvotec.englisheveryday.features.game.multiplayer.SoloGameManager;
import com.evvotec.englisheveryday.features.game.presenter.MultiplayerPresenter;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;
import com.evvotec.englisheveryday.features.game.sound.SoundPlayer;
import com.evvotec.englisheveryday.features.game.ui.MyKeyboard;
import com.evvotec.englisheveryday.features.game.ui.OnlineGameListener;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.view.slidinguppanel.SlidingUpPanelLayout;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.HeaderSlideDictView;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

public class PlayGameFragment extends Fragment implements OnlineGameListener  {

    /**
     * Created in onCreate with this fragment as listener; it receives sent words, ready signals,
     * the first move from onViewCreated, and the leave call in closeGame.
     */
    private MultiplayerPresenter gamePresenter;

    /**
     * Rows behind wordAdapter, by view type: 0 for the other player's word, 2 for the waiting
     * placeholder, 3 for the user's own word, and 4 for the entry added in onAttach. Every add or
     * remove here is followed by the matching adapter notify call.
     */
    private final List<GameMessage> wordItems = new ArrayList<>();
    /**
     * Taken from GameActivity in onAttach. closeGame calls onReady on it, so it stays null when
     * the host is another activity.
     */
    private GameActivity.GameReadyCallback sessionHost;

    /**
     * Filled from arguments or saved state, then overwritten in onRuleReceived with the matched
     * player. The result dialog and the rematch read these values.
     */
    private String opponentId = "";
    private String opponentName = "";
    private boolean isInviting = false;

    private RecyclerView wordList;
    private EditText messageInput;
    private IBaseRuleGame rule;
    private ResultDialog resultDialog;

    /**
     * Despite its name, this holds the matching-countdown timer started in onRuleReceived;
     * onDestroy cancels it through cancelCountdown.
     */
    private CountDownTimer clearPendingRetry = null;

    private MyKeyboard keyboard;
    private SlidingUpPanelLayout slidingLayout;
    private TextView countdownTime;
    private TextView mySearchName;
    private ImageView mySearchAvatar;
    private TextView friendSearchName;
    private ImageView friendSearchAvatar;
    private View searchedStatus;
    private View searchingStatus;
    private View searchingLayout;
    private ImageView myAvatar;
    private TextView newWordHint;
    private ImageView theirAvatar;
    private TextView myTotalWords;
    private TextView theirTotalWords;
    private View exitButton;
    private TextView msgWaiting;
    private TextView ruleDesc;
    private ImageView ruleIcon;
    private View icQuestion;
    private View errorStatus;
    private HeaderSlideDictView headerSlider;
    /**
     * Kept up to date by the list's scroll listener; showNewWordHint reads it to choose between
     * scrolling and showing the hint.
     */
    private boolean endReached;
    private MessageAdapter wordAdapter;
    /**
     * Set true in onRuleReceived and reset in onPlayerJoined; the cancel-matching button uses it
     * to pick connectToServer or disconnectFromServer.
     */
    private boolean ruleReceived = false;

    /**
     * Reports the keyboard's loading state, not whether it is on screen; sendWord refuses to send
     * while this is true.
     */
    private boolean isKeyboardVisible(){
        return keyboard.isLoading();
    }

    public static PlayGameFragment newInstance(String id, String name) {
        Bundle args = new Bundle();
        args.putString("extra_user_invite_id", id);
        args.putString("extra_user_invite_name", name);

        PlayGameFragment fragment = new PlayGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as newInstance plus the inviting flag; newInstance leaves that key out, so
     * onCreate's getBoolean reads false for it.
     */
    public static PlayGameFragment newInvitingInstance(String id, String name) {
        Bundle args = new Bundle();
        args.putBoolean("extra_is_inviting", true);
        args.putString("extra_user_invite_id", id);
        args.putString("extra_user_invite_name", name);

        PlayGameFragment fragment = new PlayGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For remove ic loading message
     */
    private void removeWaitingItem() {
        if (messageInput == null) {
            return;
        }
        // Posted so the list change runs on the main thread after any pending UI work. Only the
        // newest type-2 row is removed: with rows [4, 0, 2, 3, 2], the loop starts at index 4,
        // removes it and stops.
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                int position = -1;

                if (wordItems == null)
                    return;

                final int size = wordItems.size();

                for (int i = size-1; i >= 0; i--) {
                    GameMessage item = wordItems.get(i);
                    // 2: loading item
                    if (item.getViewType() == 2) {
                        wordItems.remove(i);
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    wordAdapter.notifyItemRemoved(position);
                }
            }
        });
    }

    /**
     * Used by the rematch button; does nothing when the host is not GameActivity.
     */
    private void forwardToActivity(String id, String name) {
        if(getActivity() instanceof GameActivity){
            ((GameActivity)getActivity()).startGameFragment(id, name);
        }
    }

    /**
     * If the user has scrolled to the last row, the hint stays hidden and the list jumps to the
     * newest item. Otherwise, when start is false, the hint shows word2 with its last character
     * coloured; for "apple", length is 5 and the span covers index 4 to 5, the "e". Words of one
     * character get no span. It then slides up from its own height to its resting place over 300
     * ms. When start is true and the end is not reached, nothing changes.
     */
    private void showNewWordHint(boolean start, String word2) {

        if (endReached) {
            newWordHint.setVisibility(View.GONE);
            wordList.scrollToPosition(wordAdapter.getItemCount() - 1);
        }
        else if (!start) {
            if (!TextUtils.isEmpty(word2)) {
                int length = word2.length();
                if (length >= 2) {
                    SpannableString word = new SpannableString(word2);
                    ForegroundColorSpan wordColor = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.next_char_mine));
                    word.setSpan(wordColor, length-1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    newWordHint.setText(word);
                }
                else {
                    newWordHint.setText(word2);
                }
            }
            newWordHint.setVisibility(View.VISIBLE);
            TranslateAnimation anim = new TranslateAnimation(0f, 0f, newWordHint.getHeight(), 0f);
            anim.setDuration(300);
            newWordHint.startAnimation(anim);

        }
    }

    private void showDictionary(String word) {
        // Word taps come from the adapter, which is created in onAttach, so this guards against a
        // tap arriving when the fragment has no fragment manager or is detached.
        if (getFragmentManager() == null || isDetached()) {
            return;
        }

        if (headerSlider != null)
            headerSlider.show(word, "");
    }

    /**
     * Shows the given char on the keyboard
     *
     * @param nextChar
     */
    private void setKeyboardWord(String nextChar) {
        if (messageInput == null) {
            return;
        }
        // Posted so showLoading runs on the main thread; callers include presenter callbacks such
        // as onPlayerLeft.
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                keyboard.showLoading(nextChar);
            }
        });
    }

    /**
     * Update score
     *
     * @param count
     * @param textView
     * @param format
     */
    private void setScoreText(int count, TextView textView, boolean format) {
        // With format true the score is set and then played through the number_game animation;
        // with false it is only set as formatted text.
        if (format) {
            animateScore(count, textView);
        } else {
            textView.setText(CommonUtils.formatThousands(count));
        }
    }

    /**
     * For add word to adapter and show in recycler view
     */
    private void addPeerWord(final String message, final String sender,
                             final String extra, final String avartarUrl,
                             final int myScore, final int rivalScore, final int type, String nextChar) {

        if (messageInput == null) {
            return;
        }

        // clearRetry runs first, so an arriving word removes a waiting placeholder left by
        // onDisconnected before its 1500 ms timeout fires.
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                clearRetry();
                GameMessage.GameMessageBuilder builder = new GameMessage.GameMessageBuilder(type);
                builder.setMessage(message);
                builder.setUsername(sender);
                builder.setExtra(extra);
                builder.setAvatarUrl(avartarUrl);
                // The new row is appended last, so notifyItemInserted uses size - 1 as its
                // position; the next character is passed to the keyboard before the list updates.
                builder.setCount(0);
                wordItems.add(builder.build());

                keyboard.setNextChar(nextChar);
                wordAdapter.notifyItemInserted(wordItems.size() - 1);
                // 3: own word
                if (type == 3)
                    newWordHint.setVisibility(View.GONE);
                // The hint argument is the sender value, not the word. For the user's own word
                // (type 3) start is true, so the hint is only hidden again when the list is at its
                // end.
                showNewWordHint(type == 3, sender);
                // An own word ends the user's input phase and bumps the user's score. Any other
                // type reopens input, restarts the keyboard countdown and bumps the rival score.
                if (type == 3) {
                    keyboard.showEndGame(true);
                    setScoreText( myScore , myTotalWords , true );
                } else {
                    keyboard.hideEndGame();
                    keyboard.startCountdown();
                    setScoreText( rivalScore , theirTotalWords , true );
                }
            }
        });
    }

    /**
     * For show loading wait opponent
     */
    private void addWaitingItem() {

        if (messageInput == null) {
            return;
        }

        messageInput.post(new Runnable() {
            @Override
            public void run() {
                // View type 2 marks the placeholder that removeWaitingItem searches for; passing
                // start=true to showNewWordHint keeps the new-word hint from appearing for it.
                GameMessage.GameMessageBuilder builder = new GameMessage.GameMessageBuilder(2);
                builder.setMessage("");
                builder.setExtra("");
                wordItems.add(builder.build());

                wordAdapter.notifyItemInserted(wordItems.size() - 1);
                showNewWordHint(true, "");
            }
        });
    }

    /**
     * For animate number game word
     *
     * @param score
     * @param textView
     */
    private void animateScore(int score, TextView textView) {
        // clearAnimation stops a run still in progress, so quick score changes restart the
        // animation instead of stacking; the new text is set before the animation starts.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.number_game);
        textView.setText(CommonUtils.formatThousands(score));
        textView.clearAnimation();
        textView.startAnimation(animation);
    }

    private void sendWord() {
        // A send already in flight keeps the keyboard loading until onMessageReceived or
        // onConnectError hides it, so taps in between are ignored.
        if(isKeyboardVisible()) {
            return;
        }
        String word = keyboard.getSendingWord();
        if (TextUtils.isEmpty(word) || word.length() == 1) { // single char no need send
            messageInput.requestFocus();
            return;
        }
        // showSending comes before the presenter call, so the keyboard enters its sending state
        // before any reply can arrive.
        keyboard.showSending();
        gamePresenter.sendMessage(word);
    }

    private void cancelCountdown() {
        if (clearPendingRetry != null)
            clearPendingRetry.cancel();
    }

    /**
     * Created when the fragment instance is built and bound to that thread's looper; it only
     * schedules clearRetryRunnable for onDisconnected, and closeGame removes the pending run.
     */
    private Handler handler = new Handler();
    private Runnable clearRetryRunnable = new Runnable() {
        @Override
        public void run() {
            clearRetry();
        }
    };

    @Override
    public void onRoomJoined(String room, String sender, String content,
                             String partnerId, int myScore, int rivalScore, String nextChar) {
        // The room, content and partnerId arguments fill the message, extra and avatar slots of
        // the new row. The row becomes type 3 when partnerId equals the signed-in user's id, and
        // type 0 otherwise.
        addPeerWord(room, sender, content,
                partnerId, myScore, rivalScore,
                partnerId.equals(AuthHelper.getUserId()) ? 3 : 0,
                nextChar
        );
    }

    @Override
    public void onRoomLeft() {

    }

    /**
     * True from onDisconnected until clearRetry runs; while true, further disconnects add no new
     * placeholders or timers.
     */
    private boolean retryPending = false;

    public void dismissResultDialog() {
        if (resultDialog != null) {
            // Avoid IllegalStateException Can not perform this action after onSaveInstanceState
            if (isResumed()) {
                resultDialog.dismiss();
            } else {
                resultDialog.dismissAllowingStateLoss();
            }
            // Clearing the field makes repeated calls do nothing.
            resultDialog = null;
        }
    }

    /**
     * Shows the error status view; the host calls this when the socket was destroyed while the
     * game was paused.
     */
    public void showErrorStatus() {
        if (errorStatus != null) {
            errorStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the delayed runnable and from addPeerWord; the flag means only a placeholder
     * added by onDisconnected is removed here.
     */
    public void clearRetry() {
        if (!retryPending) {
            // no pending
            return;
        }
        removeWaitingItem();
        retryPending = false;
    }

    @Override
    public void onPlayerJoined(String username, int timer) {
        // Resetting this makes the cancel button disconnect instead of reconnecting until a new
        // rule arrives.
        ruleReceived = false;
        if (messageInput != null) {
            messageInput.post(new Runnable() {
                @Override
                public void run() {
                    searchingStatus.setVisibility(View.VISIBLE);
                    searchedStatus.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onOpponentInfo(final String room, final String sender, final String content) {

        if (keyboard == null) {
            return;
        }
        keyboard.post(new Runnable() {
            @Override
            public void run() {
                // The sender is compared to the signed-in user's id without regard to case. A
                // match reopens input and starts the keyboard countdown; otherwise the keyboard
                // shows its end state. Either way the matching panel closes and the next character
                // comes from content.
                if (sender.equalsIgnoreCase(AuthHelper.getUserId())) {
                    keyboard.hideLoading();
                    keyboard.startCountdown();
                } else {
                    keyboard.showEndGame(true);
                }

                searchingLayout.setVisibility(View.GONE);
                keyboard.setNextChar(content);
            }
        });
    }

    @Override
    public void onConnectError(final String word) {
        if (messageInput == null) {
            return;
        }
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                keyboard.hideLoading();
                // The word is shown as the keyboard's result message after the loading state is
                // cleared, so a failed send unlocks sendWord again.
                keyboard.setMsgResultWord(word);
            }
        });
    }

    @Override
    public void onMessageReceived(final String message) {
        if (messageInput == null) {
            return;
        }
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                // Clears the input, unlocks sending and resets the result message shown by
                // onConnectError; the keyboard then shows its end state until the next peer word.
                messageInput.setText("");
                keyboard.hideLoading();
                keyboard.showEndGame(true);
                keyboard.setMsgResultWord("");
            }
        });
    }

    @Override
    public void onPlayerLeft(String word) {
        setKeyboardWord(word);
    }

    @Override
    public void onDisconnected() {
        // A burst of disconnects adds one placeholder. For example, a second call within 1500 ms
        // sees retryPending true and returns, and the first call's runnable removes the row.
        if (!retryPending) {
            retryPending = true;
            addWaitingItem();
            // Removing before posting keeps a single pending clearRetry at a time.
            handler.removeCallbacks(clearRetryRunnable);
            handler.postDelayed(clearRetryRunnable, 1500);
        }
    }

    /**
     * Shows error message and closes the game
     *
     * @param error error message
     */
    @Override
    public void onGameError(final AppException error) {
        if (messageInput == null) {
            return;
        }
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                // Only the confirm button acts, and it ends the game; the left button does
                // nothing.
                GameAlertFragment gameAlertFragment = GameAlertFragment.newInstance(error.getMessage(), "", getString(R.string.ok));
                gameAlertFragment.setListener(new GameAlertFragment.AlertListener() {
                    @Override
                    public void onConfirm() {
                        closeGame();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
                gameAlertFragment.show(getFragmentManager(), "alertDialogFragment");
            }
        });
    }

    public void closeGame() {
        // The order matters: sound is released and the room left before the host is told it is
        // ready, and the back stack is popped last. Removing the runnable keeps clearRetry from
        // touching the list after teardown.
        keyboard.releaseSound();
        gamePresenter.leaveRoom();

        if (handler != null) {
            handler.removeCallbacks(clearRetryRunnable);
        }

        if (sessionHost != null) {
            sessionHost.onReady();
        }

        // getFragmentManager is null once the fragment is detached, so the pop is skipped in that
        // case.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onGameReady() {

        if (messageInput == null) {
            return;
        }
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                // Despite the callback's name, this tells the user the opponent left, and
                // confirming closes the game.
                GameAlertFragment gameAlertFragment = GameAlertFragment.newInstance(
                        getString(R.string.msg_oponent_left),
                        "",
                        getString(R.string.ok));
                gameAlertFragment.setListener(new GameAlertFragment.AlertListener() {
                    @Override
                    public void onConfirm() {
                        closeGame();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
                // Unlike onGameError, this checks the fragment manager, so a late callback after
                // detach shows nothing.
                if(getFragmentManager() != null)
                    gameAlertFragment.show(getFragmentManager(), "alertDialogFragment");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Reads the host callback used later by closeGame.
        if (getActivity() instanceof GameActivity) {
            sessionHost = ((GameActivity) getActivity()).getCallback();
        }

        // The type-4 row is added at each attach, so it sits first in the list before any word
        // arrives.
        GameMessage.GameMessageBuilder builder = new GameMessage.GameMessageBuilder(4);
        builder.setMessage("");
        builder.setUsername("");
        builder.setExtra("");
        wordItems.add(builder.build());

        // On first attach, rule is still null because onCreate, which reads it, runs after
        // onAttach. onRuleReceived later passes the real rule through setRule. Taps on a row open
        // the dictionary panel.
        wordAdapter = new MessageAdapter(new MessageAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(String word) {
                showDictionary(word);
            }
        }, wordItems, rule);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // With no saved state, the factory arguments are read instead. They never hold the rule
        // key, so rule stays null until onRuleReceived on a fresh start.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            rule = savedInstanceState.getParcelable("extra_base_rule_game");

            // Both factories and onSaveInstanceState write the id key, so this branch runs
            // whenever a bundle is present.
            if (savedInstanceState.containsKey("extra_user_invite_id")) {
                opponentId = savedInstanceState.getString("extra_user_invite_id");
                opponentName = savedInstanceState.getString("extra_user_invite_name");
                isInviting = savedInstanceState.getBoolean("extra_is_inviting");
            }
        }
        // A new presenter is built on each onCreate, including after recreation, with a fresh
        // SoloGameManager and SoundPlayer.
        gamePresenter = new MultiplayerPresenter(new SoloGameManager(), this, new SoundPlayer());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_play_game_solo, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the matching countdown so it no longer ticks into countdownTime after the fragment
        // goes away.
        cancelCountdown();
    }

    @Override
    public void onDestroyView() {
        // Keyboard sound is freed with the view; closeGame also calls releaseSound when the game
        // ends.
        if(keyboard!=null){
            keyboard.releaseSound();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gamePresenter != null) {
            gamePresenter.pauseTimer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the keys that onCreate reads back.
        outState.putParcelable("extra_base_rule_game", rule);
        outState.putString("extra_user_invite_id", opponentId);
        outState.putString("extra_user_invite_name", opponentName);
        outState.putBoolean("extra_is_inviting", isInviting);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (gamePresenter != null) {
            gamePresenter.resumeTimer();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        errorStatus = view.findViewById(R.id.error_status);
        TextView messageErrorStatus = view.findViewById(R.id.error_msg);
        msgWaiting = view.findViewById(R.id.msg_waiting);
        ruleDesc = view.findViewById(R.id.rule_desc);
        ruleIcon = view.findViewById(R.id.rule_icon);
        countdownTime = view.findViewById(R.id.countdown_time);
        mySearchName = view.findViewById(R.id.my_search_name);
        mySearchAvatar = view.findViewById(R.id.my_search_avatar);
        icQuestion = view.findViewById(R.id.ic_question);
        friendSearchName = view.findViewById(R.id.friend_search_name);
        friendSearchAvatar = view.findViewById(R.id.friend_search_avatar);

        searchedStatus = view.findViewById(R.id.searched_status);
        searchingStatus = view.findViewById(R.id.searching_status);
        mySearchName.setText(AppPreferences.getInstance().getCurrentDisplayName());
        DrawableTypeRequest<String> request = Glide.with(App.getAppContext()).load( EventTracker.getAvatarUrl(AuthHelper.getUserId()));
        request.placeholder(com.app4english.learnenglishwithnews.R.drawable.img_useravatar);
        request.dontAnimate();
        request.signature(new StringSignature(System.currentTimeMillis() + ""));
        request.into(mySearchAvatar);
        searchingLayout = view.findViewById(R.id.searching_layout);
        myTotalWords = view.findViewById(R.id.my_total_words);
        theirTotalWords =view. findViewById(R.id.their_total_words);
        myAvatar =view. findViewById(R.id.my_avatar);
        theirAvatar = view.findViewById(R.id.their_avatar);
        newWordHint =view. findViewById(R.id.tv_new);
        TextView effectResult = view.findViewById(R.id.effect_result);
        exitButton = view.findViewById(R.id.btn_exit_game);
        wordList = view.findViewById(R.id.itemWordForLists);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // With stackFromEnd, a short list sits at the bottom, next to the keyboard, and new rows
        // appear at the end.
        llm.setStackFromEnd(true);
        llm.setReverseLayout(false);
        wordList.setLayoutManager(llm);
        wordList.setAdapter(wordAdapter);
        wordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                final int itemCount = layoutManager.getItemCount();
                final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // The end counts as reached when the last visible index is the final one; with 10
                // items and index 9 visible, 9 + 1 >= 10 holds. An empty list never counts,
                // because itemCount must be above 0.
                final boolean endHasBeenReached = lastVisibleItemPosition + 1 >= itemCount;
                Logs.log("endHasBeenReached", "endHasBeenReached: " + (itemCount > 0 && endHasBeenReached));
                if (itemCount > 0 && endHasBeenReached) {
                    // hide when scroll to end of list
                    endReached = true;
                    if (newWordHint != null)
                        newWordHint.setVisibility(View.GONE);
                } else {
                    endReached = false;
                }
            }
        });
        keyboard = (MyKeyboard) view.findViewById(R.id.keyboard);
        messageInput = (EditText) view.findViewById(R.id.message_input);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change that leaves text in the input sends a ready signal, so typing
                // several characters sends several.
                if (s.length() > 0) {
                    gamePresenter.sendReady();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ImageButton sendButton = view.findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendWord();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });

        // When the keyboard reports the session ended, the user is asked to update the app. Both
        // buttons close the game, and confirm also opens the store page for the app's package.
        keyboard.setOnKeyboardListener(new MyKeyboard.KeyboardListener() {
            @Override
            public void onSessionEnded() {
                GameAlertFragment gameAlertFragment = GameAlertFragment.newInstance(
                        getString(R.string.game_msg_require_update_app),
                        getString(R.string.cancel),
                        getString(R.string.btn_update));
                gameAlertFragment.setListener(new GameAlertFragment.AlertListener() {
                    @Override
                    public void onConfirm() {
                        closeGame();
                        EventTracker.openPlayStore(getContext(), "com.app4english.learnenglishwithnews");
                    }

                    @Override
                    public void onLeftClick() {
                        closeGame();
                    }
                });
                gameAlertFragment.show(getFragmentManager(), "notSupportDialog");
            }

            @Override
            public void onRetry() {

            }
        });
        // When the keyboard's offline timer runs out, input shows its end state and the ready
        // signal is withdrawn.
        keyboard.setOnKeyboardOfflineGameListener(new MyKeyboard.OfflineGameListener() {
            @Override
            public void onOfflineTimeout() {
                keyboard.showEndGame(false);
                gamePresenter.cancelReady();
            }
        });

        // Tapping the hint hides it and scrolls smoothly to the newest row, which also sets
        // endReached through the scroll listener.
        newWordHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newWordHint.setVisibility(View.GONE);
                wordList.smoothScrollToPosition(wordAdapter.getItemCount() - 1);
            }
        });

        // The time-based signature gives Glide a new cache key on every load, so the avatar is
        // fetched again instead of served from cache.
        DrawableTypeRequest<String> request1 = Glide.with(App.getAppContext()).load( EventTracker.getAvatarUrl(AuthHelper.getUserId()));
        request1.placeholder(com.app4english.learnenglishwithnews.R.drawable.img_useravatar);
        request1.thumbnail(0.7f);
        request1.signature(new StringSignature(System.currentTimeMillis() + ""));
        request1.dontAnimate();
        request1.into(myAvatar);

        slidingLayout = view.findViewById(R.id.sliding_layout);
        headerSlider = view.findViewById(R.id.header_slider);
        headerSlider.hideMoreButton();
        // The dictionary panel is tied to the sliding layout so showDictionary can open it; its
        // close callback and the panel slide listener below do nothing.
        headerSlider.setup(slidingLayout, new HeaderSlideDictView.CloseListener() {
            @Override
            public void onClose() {

            }
        }, getActivity());

        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelCollapsed(View panel) {

            }

            @Override
            public void onPanelExpanded(View panel) {

            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });

        view.findViewById(R.id.btn_cancel_matching).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // After a rule arrives the button calls connectToServer, and before that
                // disconnectFromServer; in both cases the game then closes.
                if (ruleReceived) {
                    gamePresenter.connectToServer();
                }
                else {
                    gamePresenter.disconnectFromServer();
                }
                closeGame();
            }
        });
        // Must follow the findViewById calls above, since bindPlayers writes to those views. The
        // first move is sent only after all views and listeners exist.
        bindPlayers();
        gamePresenter.sendMove(opponentName, opponentId, isInviting);
    }

    @Override
    public void onScoreChanged(final int myScore, final int theirScore, final int result) {

        if (messageInput == null || keyboard == null) {
            return;
        }
        // The result dialog opens after 500 ms, while the keyboard's end state below is posted
        // right away. The dialog's listener is set after show; its menu button closes the game and
        // rematch hands the opponent to the activity.
        messageInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventTracker.logGameFriendPlayUntilResult();
                if (getFragmentManager() != null) {
                    // The dialog is kept in resultDialog so dismissResultDialog can close it
                    // later.
                    resultDialog = ResultDialog.newSoloInstance(opponentName, theirScore, opponentId, result, myScore);
                    resultDialog.show(getFragmentManager(), "");
                    resultDialog.setListener(new ResultDialog.ResultListener() {
                        @Override
                        public void onMenuClicked() {
                            closeGame();
                        }

                        @Override
                        public void onReviewClicked() {
                        }

                        @Override
                        public void onRematchClicked() {
                            forwardToActivity(opponentId, opponentName);
                        }
                    });
                }
            }
        }, 500);
        keyboard.post(new Runnable() {
            @Override
            public void run() {
                keyboard.showEndGame(false);
            }
        });

    }

    @Override
    public void onRuleReceived(final String matchedId, final String username, final IBaseRuleGame rule, final int timer) {

        if (friendSearchName == null) {
            return;
        }
        // Posted through friendSearchName, so it waits for the view and does nothing before
        // onViewCreated has run.
        friendSearchName.post(new Runnable() {
            @Override
            public void run() {

                // The matched player's avatar loads into both the matching panel and the in-game
                // header.
                DrawableTypeRequest<String> request = Glide.with(App.getAppContext()).load( EventTracker.getAvatarUrl(matchedId));
                request.placeholder(com.app4english.learnenglishwithnews.R.drawable.img_avatar);
                request.dontAnimate();
                request.signature(new StringSignature(System.currentTimeMillis() + ""));
                request.into(friendSearchAvatar);


                DrawableTypeRequest<String> request1 = Glide.with(App.getAppContext()).load( EventTracker.getAvatarUrl(matchedId));
                request1.placeholder(com.app4english.learnenglishwithnews.R.drawable.img_avatar);
                request1.dontAnimate();
                request1.signature(new StringSignature(System.currentTimeMillis() + ""));
                request1.into(theirAvatar);
                // Replaces the invite values, so the result dialog and the rematch use the matched
                // player.
                opponentId = matchedId;
                opponentName = username;
                // The rule goes to the fragment, the adapter and the keyboard, and it is saved in
                // onSaveInstanceState.
                PlayGameFragment.this.rule = rule;
                if (wordAdapter != null) {
                    wordAdapter.setRule(rule);
                }

                ruleReceived = true;
                keyboard.setRule(PlayGameFragment.this.rule);
                ruleDesc.setText(rule.getDescription());
                ruleIcon.setImageResource(rule.getIconRes());
                friendSearchName.setText(username);
                icQuestion.setVisibility(View.GONE);
                searchingStatus.setVisibility(View.GONE);
                searchedStatus.setVisibility(View.VISIBLE);
                countdownTime.setText("" + timer);
                // The timer runs one second longer than timer seconds and ticks every second. The
                // label is driven by its own counter rather than millisUntilFinished: with timer 5
                // it runs 6000 ms and the label starts at 5, dropping by one each tick. A new rule
                // overwrites the field without cancelling an earlier timer.
                clearPendingRetry = new CountDownTimer((timer * 1000) + 1000, 1000) {
                    int remaining = timer;

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        countdownTime.setText("" + remaining);
                        remaining--;
                    }
                };
                clearPendingRetry.start();
            }
        });
    }

    /**
     * Asks before leaving; only the confirm button closes the game.
     */
    public void confirmExit() {
        GameAlertFragment gameAlertFragment = GameAlertFragment.newInstance(
                getString(R.string.msg_confirm_exit_game),
                getString(R.string.cancel),
                getString(R.string.btn_confirm_exit_game));
        gameAlertFragment.setListener(new GameAlertFragment.AlertListener() {
            @Override
            public void onConfirm() {
                closeGame();
            }
            @Override
            public void onLeftClick() {

            }
        });
        gameAlertFragment.show(getFragmentManager(), "exitGameDialog");
    }

    private void bindPlayers() {
        // Opponent details are shown only when both name and id are non-empty, as after an invite;
        // otherwise the question icon and default text stay.
        if (!TextUtils.isEmpty(opponentName) && !TextUtils.isEmpty(opponentId)) {
            friendSearchName.setText(opponentName);

            DrawableTypeRequest<String> request = Glide.with(App.getAppContext()).load( EventTracker.getAvatarUrl(opponentId));
            request.placeholder(com.app4english.learnenglishwithnews.R.drawable.img_avatar);
            request.dontAnimate();
            request.signature(new StringSignature(System.currentTimeMillis() + ""));
            request.into(friendSearchAvatar);
            icQuestion.setVisibility(View.GONE);
            msgWaiting.setText(R.string.msg_wait);
        }
        // The panel is always put back into its searching state with the user's own name and
        // avatar, whether or not an opponent is known.
        searchingStatus.setVisibility(View.VISIBLE);
        searchedStatus.setVisibility(View.GONE);
        mySearchName.setText(AppPreferences.getInstance().getCurrentDisplayName());
        searchingLayout.setVisibility(View.VISIBLE);
        DrawableTypeRequest<String> request = Glide.with(App.getAppContext()).load( EventTracker.getAvatarUrl(AuthHelper.getUserId()));
        request.placeholder(com.app4english.learnenglishwithnews.R.drawable.img_useravatar);
        request.dontAnimate();
        request.signature(new StringSignature(System.currentTimeMillis() + ""));
        request.into(mySearchAvatar);
    }
}
