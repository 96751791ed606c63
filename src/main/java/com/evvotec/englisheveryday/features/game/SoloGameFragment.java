/*
 * Runs a word-chain game against a bot: the user builds words on a custom keyboard, a bot
 * presenter judges them, and results appear as messages in a chat-style list. onCreate reads the
 * bot and rule from saved state or arguments, creates the presenter through GamePresenterFactory
 * with this fragment as its GameEventListener, and seeds the message list and adapter.
 * onViewCreated wires the views and input handlers, starts the first turn with skipTurn and hands
 * the rule to the keyboard. Presenter callbacks post their UI work through messageInput.post, so
 * they need the view to exist and run in FIFO order on the main thread. The messages list is
 * shared with MessageAdapter, botTurnPending guards the single waiting entry, and reachedEnd, set
 * by the scroll listener, decides between showing the new-word hint and scrolling.
 */
package com.evvotec.englisheveryday.features.game;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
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
import com.evvotec.englisheveryday.database2.MainDatabase;
import com.evvotec.englisheveryday.features.game.bot.BotGame;
import com.evvotec.englisheveryday.features.game.dialogs.GameAlertFragment;
import com.evvotec.englisheveryday.features.game.dialogs.ResultDialog;
import com.evvotec.englisheveryday.features.game.presenter.BotGamePresenter;
import com.evvotec.englisheveryday.features.game.presenter.GamePresenterFactory;
import com.evvotec.englisheveryday.features.game.rule.IBaseRuleGame;
import com.evvotec.englisheveryday.features.game.rule.RuleEndingWith;
import com.evvotec.englisheveryday.features.game.rule.RuleStartChar;
import com.evvotec.englisheveryday.features.game.ui.GameEventListener;
import com.evvotec.englisheveryday.features.game.ui.MyKeyboard;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.view.slidinguppanel.SlidingUpPanelLayout;
import com.evvotec.englisheveryday.widgets.HeaderSlideDictView;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

public class SoloGameFragment extends Fragment implements GameEventListener {

    private RecyclerView messageList;
    private EditText messageInput;
    private MyKeyboard keyboard;
    private RecyclerView.Adapter adapter;
    private TextView myTotalWords;
    private TextView theirTotalWords;
    private BotGamePresenter gameController;
    private TextView newWordHint;
    private ImageView myAvatar;
    private ImageView theirAvatar;
    /**
     * Shared by reference with MessageAdapter; every add or remove here is followed by the
     * matching notify call.
     */
    private List<GameMessage> messages = new ArrayList<>();
    /**
     * True while the last list item is visible; showNextHint then scrolls instead of showing the
     * hint.
     */
    private boolean reachedEnd;
    private View exitButton;
    private SlidingUpPanelLayout slidingLayout;
    private HeaderSlideDictView headerSlider;
    private BotGame bot;
    private IBaseRuleGame rule;
    /**
     * Makes startBotTurn add the waiting entry at most once per bot turn; cancelBotTurn clears it.
     */
    private boolean botTurnPending = false;
    private int theirScore;
    private int myScore;

    public SoloGameFragment() {
        new Handler();
    }

    /**
     * Posted to the UI thread, so callers may come from any thread. Unless reportBad is set, it
     * moves the keyboard's required next letter according to the rule type: RuleStartChar supplies
     * its own letter, RuleEndingWith clears it, and any other rule takes the last letter of
     * content. Example: content "apple" under the default branch calls
     * rule.setPreviousWord("apple") and sets next char "e".
     */
    private void addMessage(final String user, final String content, final int viewType, final boolean reportBad) {
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                GameMessage.GameMessageBuilder builder = new GameMessage.GameMessageBuilder(viewType);
                builder.setMessage(user);
                builder.setUsername(content);
                builder.setExtra("");
                builder.setAvatarUrl("");
                builder.setCount(2);
                messages.add(builder.build());
                adapter.notifyItemInserted(messages.size() - 1);
                // Entries of view type 3 hide the hint and force showNextHint so it does not
                // reappear.
                if (viewType == 3) {
                    newWordHint.setVisibility(View.GONE);
                }
                if (!reportBad) {
                    if (rule instanceof RuleStartChar) {
                        keyboard.setNextChar(rule.getRequiredChar());
                    } else if (rule instanceof RuleEndingWith) {
                        keyboard.setNextChar("");
                    } else {
                        // Empty content leaves the rule and keyboard letter unchanged, avoiding
                        // charAt(-1).
                        if (content.length() > 0) {
                            rule.setPreviousWord(content);
                            keyboard.setNextChar(String.valueOf(content.charAt(content.length() - 1)));
                        }
                    }
                }
                showNextHint(viewType == 3, content);
            }
        });
    }

    /**
     * Adds the view type 2 entry that removeWaitingMessage later deletes, and passes force so the
     * hint never shows for it, only the scroll-to-end when reachedEnd is set.
     */
    private void showWaitingMessage() {
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                keyboard.showEndGame(true);
                GameMessage.GameMessageBuilder builder = new GameMessage.GameMessageBuilder(2);
                builder.setMessage("");
                builder.setExtra("");
                messages.add(builder.build());
                adapter.notifyItemInserted(messages.size() - 1);
                showNextHint(true, "");
            }
        });
    }

    private void animateCount(int my, final TextView tvWords) {
        // getContext() is null once the fragment is detached, and loadAnimation needs it.
        if (tvWords == null || getContext() == null) {
            return;
        }
        Animation displayMessageAnim = AnimationUtils.loadAnimation(getContext(), R.anim.number_game);
        tvWords.setText(CommonUtils.formatThousands(my));
        // Clearing first restarts the animation when a new score arrives mid-animation.
        tvWords.clearAnimation();
        tvWords.startAnimation(displayMessageAnim);
    }

    private void sendWord() {
        String word = keyboard.getSendingWord();
        // Words of zero or one character never reach the presenter; "a" only refocuses the input,
        // while "at" is sent.
        if (TextUtils.isEmpty(word) || word.length() == 1) {
            messageInput.requestFocus();
            return;
        }
        gameController.sendMessage(word);
    }

    private void applyRule() {
        keyboard.setRule(rule);
    }

    /**
     * Keys match those read in onCreate and written in onSaveInstanceState; bot and rule must be
     * Parcelable.
     */
    public static SoloGameFragment newInstance(BotGame bot, IBaseRuleGame rule) {
        Bundle args = new Bundle();
        args.putParcelable("extra_bot", bot);
        args.putParcelable("extra_base_rule_game", rule);
        SoloGameFragment fragment = new SoloGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void removeWaitingMessage() {
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                if (messages == null) {
                    return;
                }
                // Scans from the end and removes only the newest view type 2 entry, returning
                // after the first match; with none present nothing changes.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getViewType() == 2) {
                        messages.remove(i);
                        adapter.notifyItemRemoved(i);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the list with the same single view type 4 entry onCreate starts with;
     * notifyDataSetChanged is used because the whole list was replaced.
     */
    private void resetGame() {
        keyboard.setNextChar("");
        keyboard.hideEndGame();
        keyboard.stopCountdown();
        keyboard.showEndGame(false);
        messages.clear();
        GameMessage.GameMessageBuilder builder = new GameMessage.GameMessageBuilder(4);
        builder.setMessage("");
        builder.setUsername("");
        builder.setExtra("");
        messages.add(builder.build());
        adapter.notifyDataSetChanged();
        gameController.skipTurn();
        myTotalWords.setText("0");
        theirTotalWords.setText("0");
    }

    /**
     * When reachedEnd is set, the hint is hidden and the list jumps to the last item; otherwise a
     * non-forced call shows the hint and slides it in, and a forced call does nothing.
     */
    private void showNextHint(boolean force, String content) {
        if (reachedEnd) {
            newWordHint.setVisibility(View.GONE);
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        } else if (!force) {
            if (!TextUtils.isEmpty(content)) {
                // The span colours only the final character, for "apple" the range 4 to 5, i.e.
                // "e"; a one-letter word is shown plain, and empty content keeps the hint's
                // previous text.
                if (content.length() >= 2) {
                    SpannableString spannableString = new SpannableString(content);
                    spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.next_char_mine)), content.length() - 1, content.length(), 33);
                    newWordHint.setText(spannableString);
                } else {
                    newWordHint.setText(content);
                }
            }
            newWordHint.setVisibility(View.VISIBLE);
            // Starts one hint height below its place and slides up over 300 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, newWordHint.getHeight(), 0f);
            translateAnimation.setDuration(300);
            newWordHint.startAnimation(translateAnimation);
        }
    }

    private void showDictionary(String word) {
        // Only opens the dictionary panel while the fragment is attached and the header view
        // exists.
        if (getFragmentManager() != null && !isDetached()) {
            if (headerSlider != null) {
                headerSlider.show(word, "");
            }
        }
    }

    private void showScore(int score, TextView tvScore, boolean animation) {
        if (animation) {
            animateCount(score, tvScore);
        } else {
            tvScore.setText(CommonUtils.formatThousands(score));
        }
    }

    @Override
    public void onWordAccepted(final String word, final int newScore, final boolean autoEndTurn) {
        // Removes the waiting entry first; its posted removal is queued ahead of the UI reset and
        // the new message, since all three go through messageInput's queue in order.
        cancelBotTurn();
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                messageInput.setText("");
                keyboard.hideEndGame();
                keyboard.setMsgResultWord("");
                showScore(newScore, theirTotalWords, true);
                myScore = newScore;
                // The keyboard countdown starts only when the presenter does not end the turn by
                // itself.
                if (!autoEndTurn) {
                    keyboard.startCountdown();
                }
            }
        });

        addMessage("", word, 0, false);
    }

    @Override
    public void onWordRejected(final String word, final int newScore) {
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                keyboard.stopCountdown();
                messageInput.setText("");
                keyboard.hideEndGame();
                keyboard.setMsgResultWord("");
                showScore(newScore, myTotalWords, true);
                theirScore = newScore;

                // addMessage is called from inside a posted runnable, so the insert is queued
                // again and runs one pass later.
                addMessage(AppPreferences.getInstance().getCurrentDisplayName(), word, 3, false);
            }
        });
    }

    @Override
    public void onMessage(String message) {
        // reportBad is true, so the message never changes the rule's previous word or the keyboard
        // letter.
        addMessage(AppPreferences.getInstance().getCurrentDisplayName(), message, 1, true);
    }

    @Override
    public void onError(final String errorText) {
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                keyboard.hideEndGame();
                keyboard.setMsgResultWord(errorText);
            }
        });
    }

    @Override
    public void onGameStart() {
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                keyboard.showEndGame(true);
                startBotTurn();
            }
        });
    }

    @Override
    public void onScoreUpdate(String word, final int myScore, final int theirScore) {
        // Waits 500 ms before showing the result dialog, while the keyboard.post below hides the
        // end-game control right away. Rematch resets the board in place; menu leaves the screen.
        messageInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventTracker.logGameOfflineLose(bot.getName());
                ResultDialog resultDialog = ResultDialog.newInstance(bot.getName(), theirScore, bot.getImageRes(), myScore);
                resultDialog.show(getFragmentManager(), "");
                resultDialog.setListener(new ResultDialog.ResultListener() {
                    @Override
                    public void onMenuClicked() {
                        exitGame();
                    }

                    @Override
                    public void onReviewClicked() {

                    }

                    @Override
                    public void onRematchClicked() {
                        resetGame();
                    }
                });
            }
        }, 500);
        keyboard.post(new Runnable() {
            @Override
            public void run() {
                keyboard.showEndGame(false);
            }
        });

    }

    /**
     * Asks before leaving; only the confirm button exits, the left button does nothing here.
     */
    public void confirmExit() {
        GameAlertFragment gameAlertFragment = GameAlertFragment.newInstance(getString(R.string.msg_confirm_exit_game),
                getString(R.string.cancel),
                getString(R.string.btn_confirm_exit_game));
        gameAlertFragment.setListener(new GameAlertFragment.AlertListener() {
            @Override
            public void onConfirm() {
                exitGame();
            }

            @Override
            public void onLeftClick() {

            }
        });
        gameAlertFragment.show(getFragmentManager(), "exitGameDialog");
    }

    /**
     * Stops the countdown before popping; getFragmentManager() is null once detached, so then
     * nothing is popped.
     */
    public void exitGame() {
        keyboard.stopCountdown();
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * No-op unless a bot turn is pending; clearing the flag lets the next startBotTurn add a
     * waiting entry again.
     */
    public void cancelBotTurn() {
        if (!botTurnPending) {
            return;
        }
        removeWaitingMessage();
        botTurnPending = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved state wins over arguments, so a recreated fragment restores from what
        // onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            bot = savedInstanceState.getParcelable("extra_bot");
            rule = savedInstanceState.getParcelable("extra_base_rule_game");
        }
        // Without a rule the screen goes back and no presenter is created, so gameController stays
        // null; the lifecycle methods below check for that.
        if (rule == null) {
            getActivity().onBackPressed();
        } else {
            // The database is initialized before the presenter is built from the factory.
            MainDatabase.initialize();
            gameController = GamePresenterFactory.createBotPresenter(this, bot, rule);
        }
        GameMessage.GameMessageBuilder builder = new GameMessage.GameMessageBuilder(4);
        builder.setMessage("");
        builder.setUsername("");
        builder.setExtra("");
        messages.add(builder.build());
        // Built in onCreate rather than onViewCreated so the adapter and its messages survive a
        // view recreation.
        adapter = new MessageAdapter(new MessageAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(String word) {
                showDictionary(word);
            }
        }, messages, rule);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newWordHint = view.findViewById(R.id.tv_new);
        myTotalWords = view.findViewById(R.id.my_total_words);
        theirTotalWords = view.findViewById(R.id.their_total_words);
        myAvatar = view.findViewById(R.id.my_avatar);
        theirAvatar = view.findViewById(R.id.their_avatar);
        exitButton = view.findViewById(R.id.btn_exit_game);
        messageList = view.findViewById(R.id.itemWordForLists);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short list pinned to the bottom like a chat.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(false);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Example: 10 items with position 9 last visible gives 9 + 1 >= 10, so the end is
                // reached; an empty list never counts as reached.
                boolean endHasBeenReached = lastVisibleItem + 1 >= totalItemCount;
                Logs.log("endHasBeenReached", "endHasBeenReached: " + (totalItemCount > 0 && endHasBeenReached));
                if (totalItemCount > 0 && endHasBeenReached) {
                    reachedEnd = true;
                    if (newWordHint != null) {
                        newWordHint.setVisibility(View.GONE);
                    }
                } else {
                    reachedEnd = false;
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
                // Any non-empty text reports activity to the presenter through onIdle.
                if (s.length() > 0) {
                    gameController.onIdle();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageButton sendButton = view.findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendWord();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        keyboard.setOnKeyboardOfflineGameListener(new MyKeyboard.OfflineGameListener() {
            @Override
            public void onOfflineTimeout() {
                keyboard.hideEndGame();
                // On timeout an empty word goes straight to the presenter, bypassing sendWord's
                // length check.
                gameController.sendMessage("");
            }
        });
        newWordHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newWordHint.setVisibility(View.GONE);
                messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        });

        DrawableTypeRequest<String> builder = Glide.with(App.getAppContext())
                .load(EventTracker.getAvatarUrl(AuthHelper.getUserId()));
        builder.placeholder(R.drawable.img_useravatar);
        builder.thumbnail(0.7f);
        // A signature from the current time makes Glide fetch the user's avatar again each time
        // the view is created instead of reusing an older cache entry.
        builder.signature(new StringSignature("" + System.currentTimeMillis()));
        builder.dontAnimate();
        builder.into(myAvatar);
        // bot must be non-null here; its image resource is set directly with no loading.
        theirAvatar.setImageResource(bot.getImageRes());
        gameController.skipTurn();
        keyboard.showEndGame(true);

        slidingLayout = view.findViewById(R.id.sliding_layout);
        headerSlider = view.findViewById(R.id.header_slider);
        headerSlider.hideMoreButton();
        headerSlider.setup(slidingLayout, new HeaderSlideDictView.CloseListener() {
            @Override
            public void onClose() {
            }
        }, getActivity());
        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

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
            public void onPanelHidden(View panel) {

            }
        });
        // Called last, after the keyboard has been looked up, so the rule reaches a live keyboard.
        applyRule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play_game_solo, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboard.stopCountdown();
        if (gameController != null) {
            gameController.start();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases keyboard sound before super so the view is still present.
        if (keyboard != null) {
            keyboard.releaseSound();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gameController != null) {
            gameController.pauseTimer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys as newInstance, so onCreate restores bot and rule from either source.
        outState.putParcelable("extra_base_rule_game", rule);
        outState.putParcelable("extra_bot", bot);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (gameController != null) {
            gameController.resumeTimer();
        }
    }

    /**
     * Guarded by botTurnPending so repeated calls add only one waiting entry.
     */
    public void startBotTurn() {
        if (!botTurnPending) {
            keyboard.showEndGame(true);
            botTurnPending = true;
            showWaitingMessage();
        }
    }

    @Override
    public void onTurnChanged(final int theirScore, final int myScore) {
        // Same flow as onScoreUpdate, except it logs an offline win and passes myScore as the
        // second argument to ResultDialog.newInstance.
        messageInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventTracker.logGameOfflineWin(bot.getName());
                ResultDialog resultDialog = ResultDialog.newInstance(bot.getName(), myScore, bot.getImageRes(), theirScore);
                resultDialog.show(getFragmentManager(), "");
                resultDialog.setListener(new ResultDialog.ResultListener() {
                    @Override
                    public void onMenuClicked() {
                        exitGame();
                    }

                    @Override
                    public void onReviewClicked() {

                    }

                    @Override
                    public void onRematchClicked() {
                        resetGame();
                    }
                });
            }
        }, 500);
        keyboard.post(new Runnable() {
            @Override
            public void run() {
                keyboard.showEndGame(false);
            }
        });
    }
}
