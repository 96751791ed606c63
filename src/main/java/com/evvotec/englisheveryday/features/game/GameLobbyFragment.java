/*
 * Runs the screen of a public word-chain game: a chat-style list of played words, a custom
 * keyboard for entering the next word, a score counter and the player's avatar. The fragment is
 * the presenter's RoomListener: the presenter connects, the fragment joins the room once a display
 * name is known, and then callbacks such as onRoundResult, onMatchFound and onTimeout add, rebuild
 * or remove entries in the shared messages list. Most callbacks post their UI work through
 * messageInput, so it runs on the view's UI queue and does nothing before the view exists. The
 * header item (type 4) is created in onAttach, before the view, so the adapter is ready when
 * onViewCreated attaches it.
 */
package com.evvotec.englisheveryday.features.game;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.LastWordGame;
import com.evvotec.englisheveryday.entities.WordGame;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.game.dialogs.GameAlertFragment;
import com.evvotec.englisheveryday.features.game.dialogs.UpdateInfoFragment;
import com.evvotec.englisheveryday.features.game.presenter.GamePresenterFactory;
import com.evvotec.englisheveryday.features.game.presenter.PublicGamePresenter;
import com.evvotec.englisheveryday.features.game.ui.MyKeyboard;
import com.evvotec.englisheveryday.features.game.ui.RoomListener;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.view.slidinguppanel.SlidingUpPanelLayout;
import com.evvotec.englisheveryday.widgets.HeaderSlideDictView;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

public class GameLobbyFragment extends Fragment implements RoomListener {
    /**
     * Built in onAttach over the same messages list, so every change to messages must be followed
     * by the matching notify call on this adapter.
     */
    private RecyclerView.Adapter chatAdapter;
    private RecyclerView chatList;
    /**
     * List items are told apart by view type: 4 is the header placed first, 2 a temporary waiting
     * item, 3 a word played by this user and 0 a word from someone else.
     */
    private List<GameMessage> messages = new ArrayList<>();
    private TextView newWordHint;
    private TextView myTotalWords;
    private ImageView avatarView;
    private MyKeyboard keyboard;
    private EditText messageInput;
    private View exitButton;
    private PublicGamePresenter presenter;
    /**
     * Timestamp from the last onMatchFound. onRoundResult rebuilds the list only when the room's
     * last word is at least this new, and while it is still 0 any non-negative createdAt passes.
     */
    private long matchStartTime = 0;
    private SlidingUpPanelLayout slidingLayout;
    private HeaderSlideDictView headerSlider;
    private String userName = "";
    /**
     * True while the ranking drawer is open, so the ranking only refreshes when the drawer goes
     * from closed to open.
     */
    private boolean rankingOpened = false;
    /**
     * Set by the scroll listener when the last item is visible; while true, showNextHint hides the
     * hint and scrolls to the bottom instead of showing it.
     */
    private boolean endReached;
    private RankingGameFragment rankingFragment;
    /**
     * Set when the name dialog throws IllegalStateException on show, so that onResume can try to
     * show it again.
     */
    private boolean avatarDialogFailed = false;

    /**
     * Guards the timeout waiting item so that at most one is pending, and so onSearchCancelled
     * only removes one when onTimeout actually added it.
     */
    private boolean waitingActive = false;
    /**
     * Created without an explicit looper, so it uses the looper of the thread that constructs the
     * fragment; it only schedules the removal of the waiting item.
     */
    private Handler handler = new Handler();
    private final Runnable removeWaitingTask = new Runnable() {
        @Override
        public void run() {
            onSearchCancelled();
        }
    };

    /**
     * Appends one word entry and moves the keyboard on to the next required character. Both
     * callers pass the player name first and the played word second, so the hint text is the
     * played word. When showHint is true and the entry is the user's own word, the score counter
     * is animated to count.
     */
    private void addWordItem(final String message,
                             final String username,
                             final String extra,
                             final String avatarUrl,
                             final int count,
                             final int viewType,
                             final String nextChar,
                             final boolean showHint) {

        // Returns without doing anything once the fragment is leaving or not attached, because the
        // posted work touches views and resources.
        if (isDetached() || isRemoving() || !isAdded()) return;

        if (messageInput == null) return;
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                // A real word replaces any waiting item shown after a timeout.
                onSearchCancelled();
                messages.add(new GameMessage
                        .GameMessageBuilder(viewType)
                        .setMessage(message)
                        .setUsername(username)
                        .setExtra(extra)
                        .setAvatarUrl(avatarUrl)
                        .setCount(count)
                        .build());
                keyboard.setNextChar(nextChar);
                chatAdapter.notifyItemInserted(messages.size() - 1);
                // view type 3 is the player's own word
                if (viewType == 3)
                    newWordHint.setVisibility(View.GONE);
                // Runs for every entry; own words only take part in the end-of-list scroll
                // handling, because showNextHint returns early for them.
                showNextHint(viewType == 3, username);
                if (showHint && viewType == 3) {
                    showScore(count, true);
                    updateLastWord(username);
                }
            }
        });
    }

    private void updateLastWord(String username) {
    }

    /**
     * Adds the type 2 placeholder shown after a timeout. It is removed later by
     * removeWaitingMessage, called through onSearchCancelled, either when the one-second timer
     * fires or when the next word arrives.
     */
    private void addWaitingItem() {
        if (messageInput == null) return;
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                messages.add(new GameMessage
                        .GameMessageBuilder(2)
                        .setMessage("")
                        .setExtra("")
                        .build());
                chatAdapter.notifyItemInserted(messages.size() - 1);
                showNextHint(true, "");
            }
        });
    }

    /**
     * Sets the formatted number first and then restarts the number animation; clearAnimation keeps
     * a previous, unfinished run from overlapping the new one.
     */
    private void animateCount(final int count, TextView tv) {
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.number_game);
        tv.setText(CommonUtils.formatThousands(count));
        tv.clearAnimation();
        tv.startAnimation(animation);
    }

    /**
     * Sends the word assembled on the keyboard unless a load is in progress. An empty or
     * one-letter word is not sent; focus simply returns to the input.
     */
    private void sendWord() {
        if (isLoading()) return;
        String word = keyboard.getSendingWord();
        if (TextUtils.isEmpty(word) || word.length() == 1) {
            messageInput.requestFocus();
            return;
        }
        // The keyboard shows its sending state until onWaitingFor or onPlayerReady calls
        // hideSending.
        keyboard.showSending();
        presenter.sendMessage(word);
    }

    private void hideLoading() {
        if (messageInput == null) return;
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                keyboard.hideLoading();
            }
        });
    }

    private boolean isLoading() {
        return keyboard.isLoading();
    }

    /**
     * Puts the given name into the arguments under "extra_name" before returning the new fragment.
     */
    public static GameLobbyFragment newInstance(String name) {
        Bundle extra = new Bundle();
        extra.putString("extra_name", name);
        GameLobbyFragment gameListFragment = new GameLobbyFragment();
        gameListFragment.setArguments(extra);
        return gameListFragment;
    }

    /**
     * Walks backwards from the end and removes only the most recent type 2 item, notifying the
     * adapter of that single position.
     */
    private void removeWaitingMessage() {
        if (messageInput == null) return;
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                if (messages == null)
                    return;
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getViewType() == 2) {
                        messages.remove(i);
                        chatAdapter.notifyItemRemoved(i);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Shows the floating "new word" hint for words from other players. Text shorter than two
     * characters is shown as it is; longer text gets its last character coloured, so for "apple"
     * only the final "e" is coloured. The hint then slides up from one view height below its place
     * over 300 ms.
     */
    private void showNextHint(boolean isMine, String content) {
        // When the list is already scrolled to the end, the new item is shown by scrolling to it,
        // so no hint is needed.
        if (endReached) {
            newWordHint.setVisibility(View.GONE);
            chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
            return;
        }

        // own words show no hint
        if (isMine) return;

        if (!TextUtils.isEmpty(content)) {
            if (content.length() < 2) {
                newWordHint.setText(content);
            } else {
                SpannableString spannableString = new SpannableString(content);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.next_char_mine));
                spannableString.setSpan(foregroundColorSpan, content.length() - 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                newWordHint.setText(spannableString);
            }
        }
        newWordHint.setVisibility(View.VISIBLE);
        TranslateAnimation transAnim = new TranslateAnimation(0, 0,
                newWordHint.getHeight(), 0);
        transAnim.setDuration(300);
        newWordHint.startAnimation(transAnim);
    }

    /**
     * Asks for a display name. On success it reloads the avatar and joins the room; cancelling
     * leaves the game, because the room cannot be joined without a name.
     */
    private void showUpdateInfo(String name) {
        if (getFragmentManager() == null || isDetached() || isRemoving() || !isAdded())
            return;

        UpdateInfoFragment dialog = UpdateInfoFragment.newInstance(name, true);
        dialog.setListener(new UpdateInfoFragment.UpdateInfoListener() {
            @Override
            public void onUpdated(String newName) {
                userName = newName;
                DrawableTypeRequest<String> avatarRequest = Glide.with(App.getInstance())
                        .load(EventTracker.getAvatarUrl(AuthHelper.getUserId()));
                avatarRequest.placeholder(R.drawable.img_useravatar);
                avatarRequest.thumbnail(0.7f);
                // A signature set to the current time changes Glide's cache key, so the avatar is
                // fetched again instead of being served from the cache.
                avatarRequest.signature(new StringSignature(System.currentTimeMillis() + ""));
                avatarRequest.dontAnimate();
                avatarRequest.into(avatarView);
                showLoading(getString(R.string.gmae_msg_joining_room));
                presenter.joinRoom();
            }

            @Override
            public void onCancel() {
                exitGame();
            }
        });
        try {
            dialog.show(getFragmentManager(), "DialogUpdateFragment");
            // Cleared on success so that onResume does not show the dialog a second time.
            avatarDialogFailed = false;
        } catch (IllegalStateException exception) {
            // dialog could not be shown now; retried in onResume
            avatarDialogFailed = true;
        }
    }

    /**
     * Opens the sliding dictionary panel for a word tapped in the chat list.
     */
    private void showDictionary(String word) {
        if (getFragmentManager() == null || isDetached())
            return;
        if (headerSlider != null) {
            headerSlider.show(word, "");
        }
    }

    private void showLoading(final String msg) {
        if (messageInput == null) return;
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                keyboard.showLoading(msg);
            }
        });
    }

    private DrawerLayout drawerLayout;

    /**
     * Opens the ranking drawer and registers a listener that refreshes the ranking fragment only
     * when the drawer opens from the closed state.
     */
    private void toggleRanking() {
        if (getFragmentManager() == null) return;
        EventTracker.logEvent("game_public_1_ranking_clicked");
        drawerLayout.openDrawer(Gravity.END);
        final DrawerLayout.DrawerListener listener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (!rankingOpened) {
                    // Looked up again here rather than taken from rankingFragment; refresh is
                    // called on the result without a null check.
                    RankingGameFragment frg = (RankingGameFragment) getChildFragmentManager().findFragmentById(R.id.fragment_ranking);
                    frg.refresh();
                }
                rankingOpened = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                rankingOpened = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        };
        drawerLayout.addDrawerListener(listener);
    }

    /**
     * Hands the error to the keyboard, which shows it and offers retry through the onRetry
     * callback set in onViewCreated.
     */
    private void showError(final AppException exception) {
        if (messageInput == null) return;
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                keyboard.showError(exception);
            }
        });
    }

    @Override
    public void onRoomCreated() {
        // Reads the string through App rather than getString, and only while the fragment is
        // attached.
        if (!isDetached() && !isRemoving() && isAdded() && App.getInstance() != null) {
            showLoading(App.getInstance().getString(R.string.game_msg_connecting));
        }
    }

    private void showScore(int count, boolean animate) {
        if (animate) {
            animateCount(count, myTotalWords);
        } else {
            myTotalWords.setText(CommonUtils.formatThousands(count));
        }
    }

    /**
     * Runs after joining: it shows the score and next character, then loads the room's current
     * state and rebuilds the list from it. The rebuild happens only if the room's last word is not
     * older than matchStartTime, which keeps a late response from replacing newer words. The
     * loading indicator is hidden on both success and error.
     */
    @Override
    public void onRoundResult(final int count, final String nextChar) {
        EventTracker.logEvent("game_public_1_joined_game");
        if (messageInput == null || isDetached() || isRemoving() || !isAdded())
            return;
        // Called before the attachment check, so the event is logged even when the fragment has
        // already gone.
        showLoading(App.getInstance().getString(R.string.game_msg_get_info_room));
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                showScore(count, false);
                keyboard.setNextChar(nextChar);
            }
        });
        final GameRoomRequest roomRequest = new GameRoomRequest(RetrofitClient.getDefaultApi(), "public_1");
        roomRequest.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                if (roomRequest.getResult2() != null &&
                        roomRequest.getResult2().getData() != null) {
                    LastWordGame lastWordGame = roomRequest.getResult2().getData().getLastWordGame();
                    if (lastWordGame == null || lastWordGame.getCreatedAt() >= matchStartTime) {
                        List<WordGame> wordGames = roomRequest.getResult2().getData().getWordGames();
                        if (messages != null) {
                            // The list is cleared and the header is added back directly, while
                            // each word below goes through addWordItem, which posts its insert, so
                            // the words land after the header.
                            messages.clear();
                            messages.add(new GameMessage
                                    .GameMessageBuilder(4)
                                    .setMessage("")
                                    .setUsername("")
                                    .setExtra("")
                                    .build());
                            chatAdapter.notifyDataSetChanged();
                        }
                        if (lastWordGame != null) {
                            keyboard.setNextChar(lastWordGame.getNextCharacter());
                        }
                        if (wordGames != null && wordGames.size() > 0) {
                            for (WordGame wordGame : wordGames) {
                                if (wordGame.getGamePlayer() != null && wordGame.getGamePlayer().getUserId() != null) {
                                    boolean isMine = wordGame.getGamePlayer().getUserId().equals(AuthHelper.getUserId());
                                    // showHint is false, so rebuilding the history does not
                                    // animate the score or run the own-word handling.
                                    addWordItem(wordGame.getGamePlayer().getDisplayName(),
                                            wordGame.getWord(),
                                            wordGame.getWordId(),
                                            isMine ? AuthHelper.getUserId() : wordGame.getGamePlayer().getUserId(),
                                            wordGame.getGamePlayer().getWordNumber(),
                                            isMine ? 3 : 0,
                                            lastWordGame != null ? lastWordGame.getNextCharacter() : "",
                                            false);
                                }
                            }
                        }
                    }
                }
                messageInput.requestFocus();
                hideLoading();
            }
        });
        roomRequest.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException ex) {
                messageInput.requestFocus();
                hideLoading();
            }
        });
        // Both listeners are registered before this call, so they are in place for whatever result
        // the request produces.
        roomRequest.getItemCount();
    }

    @Override
    public void onMatchFound(String username, final String word,
                             String wordId, final String userId, int count,
                             String nextChar, long timestamp) {
        // Recorded before the item is added, so a later onRoundResult only rebuilds from a room
        // state at least as new as this word.
        matchStartTime = timestamp;
        // The entry counts as the user's own (type 3) only when userId equals the signed-in user
        // id; otherwise it is type 0.
        addWordItem(username, word, wordId, userId,
                count, AuthHelper.getUserId().equals(userId) ?
                        3 : 0,
                nextChar, true);
    }

    @Override
    public void onSearchCancelled() {
        // Does nothing unless a waiting item is active, so repeated calls and calls made by every
        // addWordItem are harmless.
        if (!waitingActive) return;
        removeWaitingMessage();
        waitingActive = false;
    }

    @Override
    public void onWaitingFor(final String keyWord) {
        // Clears the sending state and shows the keyword the room is waiting for on the keyboard.
        if (messageInput == null) return;
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                keyboard.hideSending();
                keyboard.setMsgResultWord(keyWord);
            }
        });
    }

    /**
     * Clears the input and any result word once the player is ready for the next turn.
     */
    @Override
    public void onPlayerReady(final String msg) {
        if (messageInput == null) return;
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                messageInput.setText("");
                keyboard.hideSending();
                keyboard.setMsgResultWord("");
            }
        });
    }

    /**
     * Shows at most one waiting item per timeout: any earlier removal is cancelled and a new one
     * is scheduled one second ahead, while the flag stops a second item from being added in the
     * meantime.
     */
    @Override
    public void onTimeout() {
        // show a waiting item, removed again after one second
        if (!waitingActive) {
            waitingActive = true;
            addWaitingItem();
            handler.removeCallbacks(removeWaitingTask);
            handler.postDelayed(removeWaitingTask, 1000);
        }
    }

    @Override
    public void onRoomError(AppException e) {
        hideLoading();
        showError(e);
    }

    /**
     * The message carries the user's display name. If it is empty the name dialog is shown first;
     * otherwise the name is saved and the room is joined right away.
     */
    @Override
    public void onChatMessage(String message) {
        if (isDetached() || isRemoving() || !isAdded() || messageInput == null)
            return;
        // Stored before the branch so that the name dialog, and a retry from onResume, start from
        // this value.
        userName = message;
        if (TextUtils.isEmpty(message)) {
            hideLoading();
            showUpdateInfo(message);
        } else {
            messageInput.post(new Runnable() {
                @Override
                public void run() {
                    AppPreferences.getInstance().setCurrentDisplayName(userName);
                    showLoading(getString(R.string.gmae_msg_joining_room));
                    presenter.joinRoom();
                }
            });
        }
    }

    /**
     * Shows a confirmation dialog; only the confirm button leaves the game, and the left button
     * just closes the dialog.
     */
    public void confirmExit() {

        if (getFragmentManager() == null || isDetached() || isRemoving() || !isAdded())
            return;

        final GameAlertFragment dialog = GameAlertFragment
                .newInstance(getString(R.string.msg_confirm_exit_game),
                        getString(R.string.cancel),
                        getString(R.string.btn_confirm_exit_game));
        dialog.setListener(new GameAlertFragment.AlertListener() {
            @Override
            public void onConfirm() {
                exitGame();
            }

            @Override
            public void onLeftClick() {

            }
        });
        dialog.show(getFragmentManager(), "exitGameDialog");
    }

    /**
     * Creates the header item and the adapter before the view exists, because onViewCreated
     * attaches this adapter to the list. Tapping a word closes the keyboard guide and looks the
     * word up.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        messages.add(new GameMessage
                .GameMessageBuilder(4)
                .setMessage("")
                .setUsername("")
                .setExtra("")
                .build());
        chatAdapter = new ChatAdapter(new ChatAdapter.WordClickListener() {
            @Override
            public void onWordClick(String word) {
                keyboard.dismissGuide();
                showDictionary(word);
            }
        }, messages);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Every RoomListener callback in this fragment is driven by this presenter; onRetry later
        // replaces it with a new one.
        presenter = GamePresenterFactory.createPublicPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play_game, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The keyboard's sound is released here, while the view that owns the keyboard is still in
        // place.
        if (keyboard != null)
            keyboard.releaseSound();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.pauseTimer();
        }

        // Shows the name dialog again if showing it earlier threw IllegalStateException.
        if (avatarDialogFailed) {
            showUpdateInfo(userName);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.resumeTimer();
        }
    }

    /**
     * Looks up the views, wires the list, input, buttons, keyboard, dictionary panel and ranking
     * drawer, loads the avatar and then connects the presenter. connect is called once the
     * keyboard and messageInput are set, because the callbacks post through messageInput and
     * update the keyboard.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        drawerLayout = view.findViewById(R.id.drawer_layout);
        newWordHint = view.findViewById(R.id.tv_new);

        TextView effectResult = view.findViewById(R.id.effect_result);
        myTotalWords = view.findViewById(R.id.my_total_words);
        exitButton = view.findViewById(R.id.btn_exit_game);
        avatarView = view.findViewById(R.id.avatar);

        chatList = view.findViewById(R.id.itemWordForLists);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short list pinned to the bottom, as in a chat.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(false);
        chatList.setLayoutManager(linearLayoutManager);
        chatList.setAdapter(chatAdapter);

        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Checks on every scroll whether the last item is visible. For 10 items with the
                // last visible index 9, lastVisibleItem becomes 10 and 10 >= 10 sets endReached;
                // an empty list never counts as the end.
                LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                // last visible position and item count
                final int TOTAL_ITEM_EACH_LOAD = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition() + 1;
                boolean endHasBeenReached = TOTAL_ITEM_EACH_LOAD > 0 && lastVisibleItem >= TOTAL_ITEM_EACH_LOAD;
                Logs.log("endHasBeenReached", "endHasBeenReached: " + endHasBeenReached);
                if (endHasBeenReached) {

                    // scrolled to the bottom of the list
                    endReached = true;
                    if (newWordHint != null)
                        newWordHint.setVisibility(View.GONE);
                } else {
                    endReached = false;
                }
            }
        });

        keyboard = view.findViewById(R.id.keyboard);
        messageInput = view.findViewById(R.id.message_input);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty input tells the presenter the player is ready.
                if (s.length() > 0) {
                    presenter.sendReady();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageButton btnSend = view.findViewById(R.id.send_button);
        btnSend.setOnClickListener(new View.OnClickListener() {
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

        // Retry replaces the presenter with a new one and connects again. A session-ended event
        // offers an update: both buttons leave the game, and confirm also opens the store page for
        // the given package name.
        keyboard.setOnKeyboardListener(new MyKeyboard.KeyboardListener() {
            @Override
            public void onRetry() {
                presenter = GamePresenterFactory.createPublicPresenter(GameLobbyFragment.this);
                presenter.connect();
            }

            @Override
            public void onSessionEnded() {
                if (getFragmentManager() == null || isDetached() || isRemoving() || !isAdded())
                    return;

                final GameAlertFragment dialog = GameAlertFragment
                        .newInstance(getString(R.string.game_msg_require_update_app),
                                getString(R.string.cancel),
                                getString(R.string.btn_update));
                dialog.setListener(new GameAlertFragment.AlertListener() {
                    @Override
                    public void onConfirm() {
                        exitGame();
                        EventTracker.openPlayStore(getContext(), "com.app4english.learnenglishwithnews");
                    }

                    @Override
                    public void onLeftClick() {
                        exitGame();
                    }
                });
                dialog.show(getFragmentManager(), "notSupportDialog");
            }
        });

        // Tapping the hint hides it and scrolls smoothly to the newest item.
        newWordHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newWordHint.setVisibility(View.GONE);
                chatList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
            }
        });

        DrawableTypeRequest<String> avatarRequest = Glide.with(App.getInstance())
                .load(EventTracker.getAvatarUrl(AuthHelper.getUserId()));
        avatarRequest.placeholder(R.drawable.img_useravatar);
        avatarRequest.thumbnail(0.7f);
        avatarRequest.signature(new StringSignature(System.currentTimeMillis() + ""));
        avatarRequest.dontAnimate();
        avatarRequest.into(avatarView);

        // The loading message is posted after connect is called, and stays until hideLoading or a
        // later showLoading replaces it.
        presenter.connect();
        showLoading(getString(R.string.game_msg_connecting));
        slidingLayout = view.findViewById(R.id.sliding_layout);
        headerSlider = view.findViewById(R.id.header_slider);
        headerSlider.hideMoreButton();
        // The dictionary panel is driven by the sliding layout; its close callback and the panel
        // slide callbacks take no action.
        headerSlider.setup(slidingLayout, new HeaderSlideDictView.CloseListener() {
            @Override
            public void onClose() {
            }
        }, GameLobbyFragment.this.getActivity());
        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelExpanded(View panel) {

            }

            @Override
            public void onPanelCollapsed(View panel) {

            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });

        // Lets the user change name and avatar at any time unless a load is in progress; unlike
        // showUpdateInfo, success only reloads the avatar and cancel does nothing.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager() == null || isDetached())
                    return;
                if (isLoading()) return;

                UpdateInfoFragment dialog = UpdateInfoFragment.newInstance(userName, true);
                dialog.setListener(new UpdateInfoFragment.UpdateInfoListener() {
                    @Override
                    public void onUpdated(String newName) {
                        DrawableTypeRequest<String> avatarRequest = Glide.with(App.getInstance())
                                .load(EventTracker.getAvatarUrl(AuthHelper.getUserId()));
                        avatarRequest.placeholder(R.drawable.img_useravatar);
                        avatarRequest.thumbnail(0.7f);
                        avatarRequest.signature(new StringSignature(System.currentTimeMillis() + ""));
                        avatarRequest.dontAnimate();
                        avatarRequest.into(avatarView);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show(getFragmentManager(), "DialogUpdateFragment");
            }
        });

        view.findViewById(R.id.btn_ranking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleRanking();
            }
        });

        // Can be null if the layout holds no ranking fragment; when it is present, its close
        // button closes the drawer.
        rankingFragment = (RankingGameFragment) getChildFragmentManager().findFragmentById(R.id.fragment_ranking);
        if (rankingFragment != null) {
            rankingFragment.setOnCloseListener(new RankingGameFragment.OnCloseListener() {
                @Override
                public void onClose() {
                    if (drawerLayout != null)
                        drawerLayout.closeDrawers();
                }
            });
        }
    }

    /**
     * Leaves the room on the presenter, cancels a pending waiting-item removal so it cannot run
     * after exit, and then pops this fragment off the back stack.
     */
    public void exitGame() {
        presenter.leaveRoom();
        if (handler != null)
            handler.removeCallbacks(removeWaitingTask);
        if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
    }
}
