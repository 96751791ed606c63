/*
 * Runs a fill-in-the-blank game over a YouTube video: subtitle rows scroll under the player,
 * chosen words in each row are hidden, and the user picks each hidden word from four suggestions.
 * Subtitles arrive either from a saved latest-video snapshot or from the HiddenWordPresenter
 * callback, and loadSubtitles turns them into rows plus an ordered queue of pending words. While
 * the player plays, SubtitleUpdater polls every 100 ms on the main-thread handler, highlights the
 * row that has started, and binds the suggestions to the queue head. It pauses at the end of a row
 * that still holds pending words, and checkAnswer takes the head off the queue, reveals the word
 * and resumes playback. The updater and checkAnswer share pendingWords, subtitleTexts,
 * currentIndex, pendingSuggestionIndex and revealedWords, while translation, a dictionary panel, a
 * rewarded-ad gate and progress saving in onStop hang off the same player state.
 */
package com.evvotec.englisheveryday.features.video.videowithgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.ads.BannerAdManager;
import com.evvotec.englisheveryday.ads.FullScreenAdsActivity;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.analytics.LanguageRepository;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.LatestVideo;
import com.evvotec.englisheveryday.entities.LogoutDeviceInfo;
import com.evvotec.englisheveryday.entities.ParagraphTranslationResponse;
import com.evvotec.englisheveryday.entities.Subtitle;
import com.evvotec.englisheveryday.entities.SubtitleHiddenWord;
import com.evvotec.englisheveryday.entities.TranslateResponse;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.entities.VideoResponse;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;
import com.evvotec.englisheveryday.events.TranslationEvent;
import com.evvotec.englisheveryday.features.dictionary.WordLookupFragment;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.purchase.PurchaseActivity;
import com.evvotec.englisheveryday.features.video.VideoStatisticsDialog;
import com.evvotec.englisheveryday.features.video.videowithgame.latestvideo.CommentRequest;
import com.evvotec.englisheveryday.features.video.videowithgame.latestvideo.LatestVideoStore;
import com.evvotec.englisheveryday.features.video.videowithgame.latestvideo.UpdateLevelRequest;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.utils.common.NativeUtils;
import com.evvotec.englisheveryday.view.DragTouchListener;
import com.evvotec.englisheveryday.view.slidinguppanel.SlidingUpPanelLayout;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.HeaderSlideDictView;
import com.evvotec.englisheveryday.widgets.TextViewWithImages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import retrofit2.Call;

/**
 * The activity is its own playback, state-change and initialization listener, and these callbacks
 * are what start and stop the polling task.
 */
public class ActivityVideoMutilChoiceGame extends BaseActivity
        implements YouTubePlayer.PlaybackEventListener, YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.OnInitializedListener {


    /**
     * Holds one inflated row per subtitle, in subtitle order, so child i matches subtitles.get(i)
     * and subtitleTexts.get(i); the updater, checkAnswer and onSeekTo all rely on that index
     * match.
     */
    private LinearLayout subsContainer;
    /**
     * Row index remembered when a tap, translation or dictionary lookup paused the player; -1
     * means no row is held.
     */
    private int previousIndex = -1;
    /**
     * Index of the highlighted row, or -1 before any row has started or after a replay reset;
     * onStop also stores it as the resume point.
     */
    private int currentIndex = -1;
    /**
     * Cached size of subtitles, used as the loop bound by the updater and onSeekTo; it stays 0
     * until loadSubtitles accepts a non-empty list, so those loops do nothing before then.
     */
    private int subtitleCount = 0;
    private List<Subtitle> subtitles = null;
    /**
     * Per-row working text that starts as the raw content with keys; each key is swapped for its
     * real word once that word is answered, and checkAnswer builds its redraw from this copy.
     */
    private List<String> subtitleTexts = null;
    /**
     * Queue of hidden words still to be answered, in row order and, within a row, in hidden-word
     * order; index 0 is the word the four suggestions belong to.
     */
    private List<SubtitleHiddenWord> pendingWords;
    /**
     * Words resolved by skipping, plus words from rows before a restored resume point that carry
     * the skipped flag; passed to the statistics dialog.
     */
    private ArrayList<SubtitleHiddenWord> skippedWords;
    /**
     * Words answered correctly, plus unskipped words from rows before a restored resume point;
     * passed to the statistics dialog.
     */
    private ArrayList<SubtitleHiddenWord> answeredWords;
    private YouTubePlayerFragment youTubeFragment;
    private YouTubePlayer youTubePlayer;
    /**
     * Millisecond offset handed to cueVideo and loadVideo; set from the saved row start when
     * resuming a snapshot and refreshed from the player in onPause.
     */
    private int resumePosition = 0;
    String videoId = "ErPgrBVP7KU";
    private View suggestLayout;
    private AppCompatTextView suggestion1;
    private AppCompatTextView suggestion2;
    private AppCompatTextView suggestion3;
    private AppCompatTextView suggestion4;
    /**
     * Number of words the user may resolve before the ad gate in checkAnswer can trigger, computed
     * in loadSubtitles from the queue size and a remote ratio.
     */
    private int revealTarget = 0;
    /**
     * Queue size right after loadSubtitles; the gate in checkAnswer and the statistics dialog both
     * measure against it.
     */
    private int totalHiddenWords = 0;
    private boolean replayRequested;
    /**
     * Row on which the updater paused for a pending word; the repeat button seeks back to its
     * start and does nothing while it is null.
     */
    private Subtitle currentSubtitle;
    private View skipButton;
    private View repeatButton;
    private View statisticButton;
    private View reportButton;
    private View helpButton;
    private View translationBox;
    private TextView translationView;
    /**
     * Translation goes through one of two paths: the local paragraph service while a recent sync
     * time is recorded, or the server service otherwise; each keeps its in-flight call so a new
     * request can cancel it.
     */
    private Call<ParagraphTranslationResponse> localCall;
    private com.evvotec.englisheveryday.translate.api.TranslationApiService localLoader;
    private Call<TranslateResponse> serverCall;
    private com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService serverLoader;
    /**
     * When true, readArguments takes the latest-video snapshot from App so the game can resume
     * from a saved row.
     */
    private boolean isVideoMode;
    private LatestVideo latestVideo;
    private HiddenWordPresenter presenter;
    /**
     * Set once the user earns a reward; shouldShowAd then returns false for the rest of this
     * activity's life.
     */
    private boolean adWatched = false;
    private RewardedAd rewardedAd;
    /**
     * Tool bar shown only while the updater holds the player paused on a row with pending words;
     * every polling pass that runs the row loop hides it again.
     */
    private View toolsView;

    /**
     * Polling loop for the game. While isPlaying() is true it reposts itself every 100 ms. On each tick it
     * redraws rows that still hold hidden words and moves the highlight to the latest started row.
     * It pauses at the end of a row whose words are still pending.
     */
    class SubtitleUpdater implements Runnable {
        @Override
        public void run() {
            // Returning here does not repost, so polling stays stopped until onPlaying,
            // restartUpdateTask or a button posts the task again.
            if (youTubePlayer == null || !playerReady) {
                return;
            }
            if (isActivityGone()) {
                return;
            }
            if (youTubePlayer.isPlaying()) {
                long millisecond = youTubePlayer.getCurrentTimeMillis();
                ScrollView scrollView = (ScrollView) findViewById(R.id.scrv_subs_wrap);
                RelativeLayout subItem;
                // The subtitles null check inside the loop condition keeps the loop empty after
                // onDestroy has cleared the list.
                for (int i = 0; subtitles != null && i < subtitleCount; i++) {
                    toolsView.setVisibility(View.INVISIBLE);
                    subItem = (RelativeLayout) subsContainer.getChildAt(i);
                    TextViewWithImages subText = (TextViewWithImages) subItem.findViewById(R.id.subText);
                    // showSuggestions returns true when suggestions are bound to some row or this
                    // row is already answered; only then is the row text rebuilt from its hidden
                    // words.
                    if (showSuggestions(pendingWords, i)) {
                        if (subtitles.get(i).getHiddenWords() != null && subtitles.get(i).getHiddenWords().size() > 0) {
                            String modified = subtitles.get(i).getContent();
                            // Rebuilt for each row so it only carries this row's answered words,
                            // which setTextWithHiddenWords marks as revealed.
                            currentHiddenWords = new ArrayList<>();
                            for (SubtitleHiddenWord word : subtitles.get(i).getHiddenWords()) {
                                // Marker rules for pending words: in the row that holds the queue
                                // head, the first pending word gets the spinner and later ones get
                                // dots; in any other row the first pending word turns the text
                                // into the :gamenone: sentinel, and that row is not redrawn this
                                // tick.
                                if (pendingWords.contains(word)) {
                                    if (word.getSubId().equalsIgnoreCase(pendingWords.get(0).getSubId())
                                            && !modified.contains("[img src=spin/]")) {
                                        modified = modified.replace(word.getKey(), "[img src=spin/]");
                                    } else {
                                        if (modified.contains("[img src=spin/]")) {
                                            modified = modified.replace(word.getKey(), "[img src=dot/]");
                                        } else {
                                            modified = ":gamenone:";
                                        }
                                    }
                                } else {
                                    // The position is taken from the text before this word's key
                                    // is replaced, so it points where the word will sit in the
                                    // redrawn string.
                                    int position = modified.indexOf(word.getKey());
                                    word.setOpen(true);
                                    word.setPosition(position);
                                    currentHiddenWords.add(word);
                                    String content = subtitleTexts.get(i);
                                    // subtitleTexts is updated as well, so checkAnswer later
                                    // starts from text in which this word is already shown.
                                    subtitleTexts.set(i, content.replace(word.getKey(), word.getWord()));
                                    modified = modified.replace(word.getKey(), word.getWord());
                                }
                            }
                            if (subText != null && !modified.equalsIgnoreCase(":gamenone:")) {
                                // A row counts as answered only when neither marker is left in its
                                // text.
                                subtitles.get(i).setAnswered(!modified.contains("[img src=spin/]") && !modified.contains("[img src=dot/]"));
                                subText.setTextWithHiddenWords(modified, currentHiddenWords);
                            }
                        }
                        suggestLayout.setVisibility(View.VISIBLE);
                    }
                    // Every row whose start (in seconds, times 1000) has passed meets this test in
                    // turn. Each tick therefore ends with currentIndex on the latest started row.
                    // For example, start 12.5 gives 12500 ms, so the row becomes current once getCurrentTimeMillis()
                    // exceeds 12500.
                    if (subtitles.get(i).getStart() * 1000 < millisecond && currentIndex != i) {
                        // The previously highlighted row gets its play icon and default colours
                        // back before the new row is highlighted.
                        if (currentIndex != -1) {
                            RelativeLayout subItem1 = (RelativeLayout) subsContainer.getChildAt(currentIndex);
                            ImageView playIt = (ImageView) subItem1.findViewById(R.id.subPlay);
                            playIt.setImageResource(R.drawable.ic_play_video_svg);
                            subItem1.setSelected(false);
                            highlightItem(subItem1, false);
                        }
                        subItem.setSelected(true);
                        highlightItem(subItem, true);
                        // The last row is not scrolled to; other rows are scrolled so the row sits
                        // 200 pixels below the top of the scroll view.
                        if ((i + 1) < subtitleCount) {
                            scrollView.scrollTo(0, subItem.getTop() - 200);
                        }
                        currentIndex = i;

                        // Because every started row becomes current in turn, each tick tests every
                        // started row in order, and the first one whose end has passed and still
                        // holds a pending word wins. For example, start 12.5 and duration 3.0 give
                        // an end of 15500 ms.
                        if (subtitles.get(i).getHiddenWords() != null &&
                                (subtitles.get(i).getStart() * 1000) + (subtitles.get(i).getDuration() * 1000) < millisecond) {
                            for (SubtitleHiddenWord word : subtitles.get(i).getHiddenWords()) {
                                if (word.isOpen()) {
                                    // Open words of the row are collected so that, if the player
                                    // pauses here, checkAnswer's redraw still shows the words
                                    // answered before the pause.
                                    revealedWords.add(word);
                                }
                                if (pendingWords.contains(word)) {
                                    currentSubtitle = subtitles.get(i);
                                    // The return skips the repost below, so polling stops while
                                    // the game waits for an answer; checkAnswer or the repeat
                                    // button restarts it.
                                    youTubePlayer.pause();
                                    toolsView.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    continue;
                                }
                            }
                            // The row holds no pending word, so the collected words are dropped
                            // before the next row is checked.
                            revealedWords.clear();
                        }
                    }
                }
                // Reposts only while isPlaying() is true; otherwise any queued copy is removed and polling
                // stops.
                handler.postDelayed(this, 100);
            } else {
                handler.removeCallbacks(updateTask);
            }
        }
    }

    /**
     * Built during construction on the main thread, so the updater and every post through it run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * A single shared instance, so removeCallbacks(updateTask) clears every queued copy, whichever
     * code posted it.
     */
    private Runnable updateTask = new SubtitleUpdater();
    /**
     * Game level from the launch intent or saved state; passed to the presenter and written into
     * the snapshot in onStop.
     */
    private int level = 1;
    /**
     * Whether the player was playing before a dictionary or translation pause; the close, collapse
     * and panel callbacks resume only when it is true, and onPlaying pauses once more when it is
     * false.
     */
    boolean wasPlaying = true;
    /**
     * Text of the latest translation request; the server error handler resends this exact text
     * through the local service.
     */
    String currentText = "";
    private boolean playerReady = false;
    private String videoThumb = "";
    private String videoTitle = "";
    private String videoDuration = "";
    private List<Integer> selectedIndexes = new ArrayList<>();
    private HeaderSlideDictView dictHeader;
    private SlidingUpPanelLayout slidingPanel;
    private TextView languageView;
    private TranslationEvent lastTranslateRequest;
    /**
     * Index of the row whose suggestions are currently bound, or -1 when none; showSuggestions
     * binds new listeners only while it is -1, and checkAnswer and onSeekTo reset it.
     */
    private int pendingSuggestionIndex = -1;
    List<SubtitleHiddenWord> currentHiddenWords;
    /**
     * Words shown as revealed on the row being answered; the updater fills it before a pause and
     * checkAnswer adds each newly resolved word and passes the list to the redraw.
     */
    List<SubtitleHiddenWord> revealedWords = new ArrayList<>();
    /**
     * Values of MainActivity.sessionAdCounter at which leaving the screen shows a full-screen ad,
     * split from a comma-separated remote config string.
     */
    private String[] adLevels;

    /**
     * Builds the pending queue and the row views from a subtitle list. A null or empty list only
     * shows the no-subtitle message and leaves earlier rows and state as they were.
     */
    private void loadSubtitles(final List<Subtitle> subtitleList) {
        if (subtitleList != null && subtitleList.size() > 0) {
            findViewById(R.id.noSub).setVisibility(View.GONE);
            subsContainer = (LinearLayout) findViewById(R.id.linear_subs);
            // Existing rows are removed so a second load, such as a snapshot load followed by a
            // presenter result, does not duplicate rows.
            subsContainer.removeAllViews();
            pendingWords = new ArrayList<>();
            if (latestVideo != null && latestVideo.getVideo() != null) {
                // The list is stored on the snapshot so onStop can save the same subtitles along
                // with the current row.
                latestVideo.getVideo().setSubtitles(subtitleList);
            }
            String subContent;
            for (int index = 0; index < subtitleList.size(); index++) {
                if (subtitleList.get(index).getHiddenWords() != null && subtitleList.get(index).getHiddenWords().size() > 0) {
                    subContent = "";
                    if (subtitleList.get(index).getHiddenWords() != null && subtitleList.get(index).getHiddenWords().size() > 0) {
                        // Each hidden word is given the full sentence with every key replaced by
                        // its real word, which is the text that later goes into the word's
                        // subContent.
                        subContent = subtitleList.get(index).getContent();
                        for (SubtitleHiddenWord hiddenWord : subtitleList.get(index).getHiddenWords()) {
                            subContent = subContent.replace(hiddenWord.getKey(), hiddenWord.getWord());
                        }
                    }
                    // When a snapshot has a saved row, rows from that row onward are queued again
                    // as closed words, while words in earlier rows go straight into the statistics
                    // lists by their skipped flag. For example, a saved index of 3 counts rows 0
                    // to 2 and queues rows 3 and up.
                    if (latestVideo != null && latestVideo.getCurrentSubIndex() > 0) {
                        if (index >= latestVideo.getCurrentSubIndex()) {
                            for (SubtitleHiddenWord hiddenWord : subtitleList.get(index).getHiddenWords()) {
                                hiddenWord.setSubId(subtitleList.get(index).getId());
                                hiddenWord.setSubContent(subContent);
                                hiddenWord.setOpen(false);
                                pendingWords.add(hiddenWord);
                            }
                        } else {
                            for (SubtitleHiddenWord hiddenWord : subtitleList.get(index).getHiddenWords()) {
                                hiddenWord.setSubId(subtitleList.get(index).getId());
                                hiddenWord.setSubContent(subContent);
                                if (hiddenWord.isSkipped()) {
                                    skippedWords.add(hiddenWord);
                                } else {
                                    answeredWords.add(hiddenWord);
                                }
                            }
                        }
                    } else {
                        // Without a saved row every hidden word in every row is queued.
                        for (SubtitleHiddenWord hiddenWord : subtitleList.get(index).getHiddenWords()) {
                            hiddenWord.setSubId(subtitleList.get(index).getId());
                            hiddenWord.setSubContent(subContent);
                            pendingWords.add(hiddenWord);
                        }
                    }

                }
            }
            // The product is truncated toward zero. For example, 20 queued words and a ratio of
            // 0.3 give a target of 6.
            revealTarget = (int) (pendingWords.size() * RemoteConfigManager.getInstance().getVideoSubRequireRatio());
            // On a resume this counts only the queued words, so words in rows before the saved
            // index are not part of the total.
            totalHiddenWords = pendingWords.size();
            subtitles = subtitleList;
            subtitleCount = subtitles.size();


            for (int i = 0; i < subtitleCount; i++) {
                // A per-iteration copy, so each row's listeners capture their own index.
                int subIndex = i;
                final Subtitle subItem = subtitles.get(subIndex);
                // Subtitle starts are in seconds; the row's start is converted to milliseconds
                // once, for the seeks made by this row's play button.
                final float millisecond = subItem.getStart() * 1000;
                View subItemView = ((LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.item_sub_for_game, subsContainer, false);
                View playItButton = subItemView.findViewById(R.id.subPlay);
                View translateTextButton = subItemView.findViewById(R.id.trans_text);
                playItButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isActivityGone()) {
                            return;
                        }
                        if (!isPlayerReady()) {
                            return;
                        }
                        RelativeLayout subItemView = (RelativeLayout) v.getParent();
                        TextViewWithImages subText = subItemView.findViewById(R.id.subText);
                        // The play button acts only on rows already answered or still showing the
                        // spinner, so the user cannot jump ahead to a row whose words are not yet
                        // reached.
                        if (subtitles.get(subIndex).isAnswered() || subText.getText().toString().contains("[img src=spin/]")) {
                            // Tapping a row that is not selected stops polling, seeks 1 ms past
                            // its start and posts the updater again, so the next tick picks this
                            // row.
                            if (!subItemView.isSelected()) {
                                handler.removeCallbacks(updateTask);
                                youTubePlayer.seekToMillis((int) millisecond + 1);
                                handler.post(updateTask);
                            }
                            // When paused, the tap plays from this row, highlights it and clears
                            // the selection of a row that was held by an earlier pause; when
                            // playing on the selected row, the tap pauses and remembers the row.
                            if (!youTubePlayer.isPlaying()) {
                                if (subItemView.isSelected()) {
                                    youTubePlayer.seekToMillis((int) millisecond + 1);
                                }
                                currentIndex = subIndex;
                                youTubePlayer.play();
                                highlightItem(subItemView, true);
                                if (previousIndex != -1) {
                                    subsContainer.getChildAt(previousIndex).setSelected(false);
                                    previousIndex = -1;
                                }
                                subItemView.setSelected(true);
                            } else if (subItemView.isSelected()) {
                                youTubePlayer.pause();
                                previousIndex = currentIndex;
                            }
                        }
                    }
                });
                final TextViewWithImages subText = subItemView.findViewById(R.id.subText);

                subText.setOnWordClickListener(new TextViewWithImages.OnWordClickListener() {
                    @Override
                    public void onWordClick(String word) {
                        // The sentence is passed as the dictionary example only when the row is
                        // answered; otherwise an empty example keeps the hidden words out of the
                        // lookup.
                        String example = (subtitles.get(subIndex).isAnswered()) ? subText.getText().toString() : "";
                        showWordDefinition(word, example);
                    }
                });
                translateTextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isActivityGone()) {
                            return;
                        }
                        // Only answered rows can be translated, since an unanswered row would
                        // reveal its hidden words.
                        if (!subtitles.get(subIndex).isAnswered()) {
                            return;
                        }
                        // Premium users translate without limit; other users are allowed while the
                        // preference quota allows it, and each free use is counted.
                        if (AppPreferences.getInstance().isCanTransSubVideo()
                                || App.isPremiumUser()) {
                            if (!App.isPremiumUser()) {
                                AppPreferences.getInstance().incrementCanTransSubVideo();
                            }
                            EventTracker.logEvent("video_translate_paragraph");
                            // Line breaks are turned into spaces so the row is sent as one
                            // paragraph; the player is paused and its previous state kept so
                            // closing the box can resume it.
                            translateText(new TranslationEvent(subText.getText().toString().replace("\n", " "), ""));
                            if (youTubePlayer != null) {
                                wasPlaying = youTubePlayer.isPlaying();
                                if (wasPlaying) {
                                    youTubePlayer.pause();
                                    previousIndex = currentIndex;
                                }
                            }
                        } else {
                            DialogHelper.showUpdateProDialog(ActivityVideoMutilChoiceGame.this);
                        }
                    }
                });
                // The first display replaces every key with a dot marker; rows without hidden
                // words show their content unchanged.
                subContent = subItem.getContent();
                if (subItem.getHiddenWords() != null && subItem.getHiddenWords().size() > 0) {
                    for (SubtitleHiddenWord hiddenWord : subItem.getHiddenWords()) {
                        subContent = subContent.replace(hiddenWord.getKey(), "[img src=dot/]");
                    }
                }
                subText.setText(subContent);
                subsContainer.addView(subItemView);
            }

            // Starts from the raw content with keys still in place, so answers can later replace
            // each key in this copy.
            subtitleTexts = new ArrayList<>();
            for (Subtitle subtitle : subtitles) {
                subtitleTexts.add(subtitle.getContent());
            }

        } else {
            ((TextView) findViewById(R.id.noSub)).setText(R.string.no_sub_for_this_video);
        }
    }

    /**
     * Hides both the suggestion buttons and the tool bar; used when the queue is empty.
     */
    private void hideSuggestions() {
        suggestLayout.setVisibility(View.INVISIBLE);
        toolsView.setVisibility(View.INVISIBLE);
    }

    /**
     * Saved state, when present, takes precedence over the launch intent; both use the same keys,
     * and onSaveInstanceState writes them all.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            videoId = savedInstanceState.getString("extra_video_id");
            videoThumb = savedInstanceState.getString("extra_video_thumb");
            videoDuration = savedInstanceState.getString("extra_video_duration");
            videoTitle = savedInstanceState.getString("extra_video_title");
            isVideoMode = savedInstanceState.getBoolean("extra_video");
            level = savedInstanceState.getInt("extra_extra_level");
        } else {
            videoId = getIntent().getStringExtra("extra_video_id");
            videoThumb = getIntent().getStringExtra("extra_video_thumb");
            videoDuration = getIntent().getStringExtra("extra_video_duration");
            videoTitle = getIntent().getStringExtra("extra_video_title");
            isVideoMode = getIntent().getBooleanExtra("extra_video", false);
            // Without the extra the activity is not in video mode, so startGame launches never
            // read the snapshot.
            level = getIntent().getIntExtra("extra_extra_level", 1);
        }
        if (isVideoMode) {
            latestVideo = App.getInstance().getLatestVideo();
        }
    }

    /**
     * Collapses the dictionary panel only when some part of it is showing.
     */
    private void collapsePanel() {
        if (slidingPanel != null && slidingPanel.getSlideOffset() > 0) {
            slidingPanel.collapsePanel();
        }
    }

    /**
     * Loads a rewarded ad only when none is cached; after an ad is dismissed the reference is
     * cleared and the next one is loaded, so at most one ad is held at a time.
     */
    private void loadRewardedAd() {
        if (rewardedAd == null) {
            RewardedAd.load(this, RemoteConfigManager.getInstance().getAdmobRewardAdId(),
                    BannerAdManager.getInstance().buildAdRequest(), new RewardedAdLoadCallback() {

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            rewardedAd = ad;
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    rewardedAd = null;
                                    loadRewardedAd();
                                }
                            });
                        }
                    });
        }
    }

    private void initExtensions() {
    }

    /**
     * The gate applies to non-premium users who have not earned a reward once their finished-video
     * count exceeds the free allowance. For example, an allowance of 3 and a count of 4 turn the
     * gate on; onDestroy increases the count for free users.
     */
    private boolean shouldShowAd() {
        int expectedFreeVideo = RemoteConfigManager.getInstance().getFreeVideoNum();
        int latestNum = AppPreferences.getInstance().getCountToFreeVideo();
        return !App.isPremiumUser() && (latestNum > expectedFreeVideo) && !adWatched;
    }

    private boolean isActivityGone() {
        // isDestroyed exists only from API 17, so on older versions only isFinishing is checked.
        return isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    private boolean isPlayerReady() {
        return youTubePlayer != null && playerReady;
    }

    private boolean isAdLevel() {
        // For example, adLevels of {"3", "6"} and a session counter of 6 give true; a null array,
        // when the remote string is empty, gives false.
        return adLevels != null
                && Arrays.asList(adLevels).contains(String.valueOf(MainActivity.sessionAdCounter));
    }

    private void refreshDictionary() {
        // Reloads the tabs of the lookup fragment when it is present; any other fragment in that
        // frame is left alone.
        Fragment dictionaryFragment = getSupportFragmentManager().findFragmentById(R.id.frame_lookup);
        if (dictionaryFragment instanceof WordLookupFragment) {
            ((WordLookupFragment) dictionaryFragment).reloadTabs();
        }
    }

    /**
     * Launches the game without the video-mode extra, so readArguments sees false and no snapshot
     * is used.
     */
    public static void startGame(Context context, String videoId, String thumb, String title, String duration, int level) {
        Intent intent = new Intent(context, ActivityVideoMutilChoiceGame.class);
        intent.putExtra("extra_video_id", videoId);
        intent.putExtra("extra_video_thumb", thumb);
        intent.putExtra("extra_video_duration", duration);
        intent.putExtra("extra_video_title", title);
        intent.putExtra("extra_extra_level", level);
        context.startActivity(intent);
    }

    /**
     * Same launch as startGame but also passes the video-mode flag, which decides whether the
     * snapshot is read.
     */
    public static void startGameWithVideo(Context context, String videoId, String thumb, String title, String duration, int level, boolean isVideo) {
        Intent intent = new Intent(context, ActivityVideoMutilChoiceGame.class);
        intent.putExtra("extra_video_id", videoId);
        intent.putExtra("extra_video_thumb", thumb);
        intent.putExtra("extra_video_duration", duration);
        intent.putExtra("extra_video_title", title);
        intent.putExtra("extra_video", isVideo);
        intent.putExtra("extra_extra_level", level);
        context.startActivity(intent);
    }

    /**
     * Sets the row's background, text colour, play or pause icon and icon tint together, so a row
     * never shows mixed selected and default styling.
     */
    private void highlightItem(View subItemView, boolean highlight) {
        TextView subText = (TextView) subItemView.findViewById(R.id.subText);
        if (highlight) {
            subItemView.setBackgroundColor(getResources().getColor(R.color.item_sub_game_selected));
            subText.setTextColor(getResources().getColor(R.color.text_item_sub_game_selected));
            ((ImageView) subItemView.findViewById(R.id.subPlay)).setImageResource(R.drawable.ic_pause_video_svg);
            ((ImageView) subItemView.findViewById(R.id.subPlay)).setColorFilter(getResources().getColor(R.color.color_selected_icon_sub));
            ((ImageView) subItemView.findViewById(R.id.trans_text)).setColorFilter(getResources().getColor(R.color.color_selected_icon_sub));
        } else {
            ((ImageView) subItemView.findViewById(R.id.subPlay)).setImageResource(R.drawable.ic_play_video_svg);
            subItemView.setBackgroundColor(getResources().getColor(R.color.item_sub_game_default));
            subText.setTextColor(getResources().getColor(R.color.text_item_sub_game_default));
            ((ImageView) subItemView.findViewById(R.id.subPlay)).setColorFilter(getResources().getColor(R.color.color_default_icon_sub));
            ((ImageView) subItemView.findViewById(R.id.trans_text)).setColorFilter(getResources().getColor(R.color.color_default_icon_sub));
        }

    }

    /**
     * Offers replay or results. Replay clears all highlights and indices and restarts from 0; the
     * pending queue is not rebuilt, so words already answered stay answered.
     */
    private void showEndOptions() {
        DialogHelper.showGameResultDialog(ActivityVideoMutilChoiceGame.this, new DialogHelper.ReplayResultListener() {
            @Override
            public void onReplay() {
                for (int i = 0; i < subtitleCount; i++) {
                    RelativeLayout subItemView = (RelativeLayout) subsContainer.getChildAt(i);
                    highlightItem(subItemView, false);
                }
                currentIndex = -1;
                currentSubtitle = null;
                replayRequested = true;
                ScrollView scrollView = findViewById(R.id.scrv_subs_wrap);
                scrollView.scrollTo(0, 0);
                if (youTubePlayer != null && playerReady) {
                    youTubePlayer.seekToMillis(0);
                    youTubePlayer.play();
                }
            }

            @Override
            public void onResult() {
                if (isPlayerReady() && youTubePlayer.isPlaying()) {
                    youTubePlayer.pause();
                }
                // Receives the total and both statistics lists, the same data the statistic button
                // shows.
                VideoStatisticsDialog dialogFragment = VideoStatisticsDialog.newInstance(totalHiddenWords, skippedWords, answeredWords);
                dialogFragment.show(getSupportFragmentManager(), "dialogFragment");
            }
        });
    }

    /**
     * The player is paused only when the panel is collapsed, so a second lookup while the panel is
     * open does not overwrite wasPlaying with false.
     */
    private void showWordDefinition(String question, String example) {
        if (youTubePlayer != null && playerReady) {
            if (slidingPanel != null && slidingPanel.getSlideOffset() == 0) {
                wasPlaying = youTubePlayer.isPlaying();
                if (wasPlaying) {
                    youTubePlayer.pause();
                    previousIndex = currentIndex;
                }
            }
        }
        if (dictHeader != null) {
            dictHeader.show(question, example);
        }

    }

    private void showLanguagePicker() {
        final String code = AppPreferences.getInstance().getPrimaryLanguage();
        final List<String> codes = LanguageRepository.getInstance(getApplicationContext()).getLanguageCodes();
        final List<String> names = LanguageRepository.getInstance(getApplicationContext()).getLanguageNames();
        // A stored code missing from the list falls back to the first language.
        int selectedIndex = codes.indexOf(code);
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
        new MaterialDialog.Builder(this)
                .title(R.string.select_your_language)
                .items(names)
                .alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Choosing a language stores it, updates the label and resends the last
                        // translation request, which translateText ignores when there was none.
                        AppPreferences.getInstance().setManualPrimaryLanguage(codes.get(position));
                        languageView.setText(names.get(position));
                        translateText(lastTranslateRequest);
                        return false;
                    }
                }).show();
    }

    /**
     * Binds the four suggestion buttons and the skip button to row index, using the suggestions of
     * the queue head. It returns false when the queue is empty, after hiding the buttons, or when
     * the head has fewer than four suggestions.
     */
    private boolean showSuggestions(List<SubtitleHiddenWord> pendingWords, final int index) {

        if (pendingWords == null || pendingWords.size() <= 0) {
            hideSuggestions();
            return false;
        }
        final List<String> suggestions = pendingWords.get(0).getSuggestions();

        if (suggestions.size() < 4) {
            return false;
        }
        // While any row's suggestions are bound this returns true without rebinding, so listeners
        // stay tied to the first row that claimed them until checkAnswer or onSeekTo resets the
        // index.
        if (pendingSuggestionIndex != -1 || pendingSuggestionIndex == index) {
            return true;
        } else {
            // An answered row needs no buttons; true is returned so the updater still redraws it.
            if (subtitles.get(index).isAnswered()) {
                return true;
            }
            pendingSuggestionIndex = index;
        }


        suggestion1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(view, suggestion1.getText().toString(), index);
            }
        });
        suggestion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(view, suggestion2.getText().toString(), index);
            }
        });
        suggestion3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(view, suggestion3.getText().toString(), index);
            }
        });

        suggestion4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(view, suggestion4.getText().toString(), index);
            }
        });
        // Replaces the skip listener set in onCreate with one that runs the skip token through
        // checkAnswer, so skips are counted in the statistics.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(view, "[game_skip]", index);
            }
        });
        // Only the first four suggestions are shown; any further entries are not used.
        suggestion1.setText(suggestions.get(0));
        suggestion2.setText(suggestions.get(1));
        suggestion3.setText(suggestions.get(2));
        suggestion4.setText(suggestions.get(3));
        return true;
    }

    /**
     * Sends text for translation and shows a loading state. A null request, as from the language
     * picker before any translation, is ignored.
     */
    private void translateText(TranslationEvent request) {
        if (request == null) {
            return;
        }
        this.lastTranslateRequest = request;
        String text = request.text;
        // Both in-flight calls are cancelled so a slower earlier response cannot overwrite the new
        // result.
        if (serverCall != null) {
            serverCall.cancel();
        }
        if (localCall != null) {
            localCall.cancel();
        }
        currentText = text;
        // Within 30 minutes (1,800,000 ms) of a recorded sync time the local service is used;
        // otherwise the time is reset and the server service is tried, and its error handler may
        // start a new window.
        if (MainActivity.lastSyncTime != 0 && (System.currentTimeMillis() - MainActivity.lastSyncTime) < 1000 * 60 * 30) {
            localCall = localLoader.translateParagraph(text);
        } else {
            MainActivity.lastSyncTime = 0;
            serverCall = serverLoader.translate(text);
        }

        translationBox.setVisibility(View.VISIBLE);
        translationView.setText(R.string.loading);
        // The dictionary panel is collapsed so the translation box is not covered.
        collapsePanel();
    }

    /**
     * Judges a choice for the queue head. A wrong choice only shakes the button; a correct one or
     * a skip removes the head, reveals it in the row, rebinds suggestions and may resume playback.
     */
    private void checkAnswer(View answeredValue, String word, final int subIndex) {
        if (isActivityGone()) {
            return;
        }
        if (pendingWords == null || pendingWords.size() == 0) {
            hideSuggestions();
            return;
        }
        // The gate triggers once the queue falls below total minus target. With 20 words and a
        // target of 6 the check is pending < 14: the 7th attempt sees 14 and passes, the 8th sees
        // 13 and is stopped, so 7 words go through freely.
        if (pendingWords.size() < (totalHiddenWords - revealTarget)) {
            if (shouldShowAd()) {
                if (isPlayerReady() && youTubePlayer.isPlaying()) {
                    youTubePlayer.pause();
                }
                // With no loaded rewarded ad the user gets the upgrade dialog instead; either way
                // the choice is not judged.
                if (rewardedAd == null) {
                    DialogHelper.showUpdateProDialog(this);
                } else {
                    showRewardAdDialog();
                }
                return;
            }
        }
        // The comparison ignores case; a wrong choice turns the button red for the length of the
        // shake and then restores its normal background.
        if (!pendingWords.get(0).getWord().equalsIgnoreCase(word) && !word.equalsIgnoreCase("[game_skip]")) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            shake.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    answeredValue.setBackground(getResources().getDrawable(R.drawable.bg_red_rectangle_border_radius));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    answeredValue.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_text_action_radius));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            answeredValue.startAnimation(shake);
        } else {
            RelativeLayout subItemView = (RelativeLayout) subsContainer.getChildAt(subIndex);
            TextViewWithImages subText = subItemView.findViewById(R.id.subText);
            String modified = subtitleTexts.get(subIndex);
            // The head is credited to the skipped or answered list before it is removed, so the
            // statistics match the queue.
            if (word.equalsIgnoreCase("[game_skip]")) {
                skippedWords.add(pendingWords.get(0));
            } else {
                answeredWords.add(pendingWords.get(0));
            }
            pendingWords.remove(0);
            if (subtitles.get(subIndex) != null && subtitles.get(subIndex).getHiddenWords() != null) {
                for (SubtitleHiddenWord hiddenWord : subtitles.get(subIndex).getHiddenWords()) {
                    // A word of this row that is neither pending nor open is the one just
                    // resolved; it is opened, marked skipped when needed, and its key replaced in
                    // both the redraw text and subtitleTexts.
                    if (!pendingWords.contains(hiddenWord) && !hiddenWord.isOpen()) {
                        hiddenWord.setOpen(true);
                        if (word.equalsIgnoreCase("[game_skip]")) {
                            hiddenWord.setSkipped(true);
                        }
                        String content = subtitleTexts.get(subIndex);
                        // The position is read before the key is replaced, matching how the
                        // updater records positions.
                        int position = content.indexOf(hiddenWord.getKey());
                        modified = modified.replace(hiddenWord.getKey(), hiddenWord.getWord());
                        subtitleTexts.set(subIndex, content.replace(hiddenWord.getKey(), hiddenWord.getWord()));
                        hiddenWord.setPosition(position);
                        revealedWords.add(hiddenWord);
                        // The binding is reset and rebound at once so the buttons show the new
                        // head's suggestions right away.
                        pendingSuggestionIndex = -1;
                        showSuggestions(pendingWords, subIndex);
                    } else {
                        // Among words still closed, the new queue head gets the spinner if the row
                        // has none yet; every other closed word gets a dot.
                        if (pendingWords.size() > 0 && pendingWords.get(0).equals(hiddenWord)) {
                            if (!modified.contains("[img src=spin/]")) {
                                modified = modified.replace(hiddenWord.getKey(), "[img src=spin/]");
                            } else {
                                modified = modified.replace(hiddenWord.getKey(), "[img src=dot/]");
                            }
                        } else {
                            modified = modified.replace(hiddenWord.getKey(), "[img src=dot/]");
                        }
                    }
                }
                subText.setTextWithHiddenWords(modified, revealedWords);
            }
            // The loop sets the flag true for each resolved word and stops at the first pending
            // one with false. For example, A resolved and B pending gives true and then false.
            Subtitle subtitle = subtitles.get(subIndex);
            if (subtitle.getHiddenWords() != null) {
                for (SubtitleHiddenWord hiddenWord : subtitle.getHiddenWords()) {
                    if (!pendingWords.contains(hiddenWord)) {
                        subtitle.setAnswered(true);
                        continue;
                    }
                    subtitle.setAnswered(false);
                    break;
                }
            }
            // Reset so the next updater pass binds the suggestions to whichever row now holds the
            // queue head.
            pendingSuggestionIndex = -1;

            // Resumes playback once the row is fully answered, but only when isPlaying() is false and a
            // row is current. The seek is to start + 1 s, truncated to whole seconds: a start of
            // 12.7 gives 13.7, then 13, then 13000 ms.
            if (youTubePlayer != null && !youTubePlayer.isPlaying() && currentIndex != -1 && subtitles.get(subIndex).isAnswered()) {
                // A new list is started for the next row, and the updater is posted again after
                // the seek so polling resumes.
                revealedWords = new ArrayList<>();
                float startSecond = subtitles.get(subIndex).getStart() + 1;
                startSecond = Math.max(0, startSecond);
                youTubePlayer.seekToMillis(((int) startSecond) * 1000);
                youTubePlayer.play();
                handler.postDelayed(updateTask, 100);
            }
        }
        // The queue can only be empty here when this call resolved its last word, since an empty
        // queue returns earlier; the snackbar's action opens the end options.
        if (pendingWords.size() == 0) {
            Snackbar snackbar = Snackbar.make(statisticButton, getString(R.string.msg_complete_video), Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.more), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEndOptions();
                }
            });
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                }
            });
            snackbar.show();
        }
    }

    /**
     * Offers three choices: cancel only logs, view pro opens the purchase screen, and watch shows
     * the cached rewarded ad, or a toast when none is loaded.
     */
    private void showRewardAdDialog() {
        EventTracker.logShowAward(EventTracker.AwardType.CHOOSE_WORD_IN_VIDEOS);
        DialogHelper.showBuyProDialog(this, getResources().getString(R.string.watch_ad_to_continue_video), new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        EventTracker.logCancelAward(EventTracker.AwardType.CHOOSE_WORD_IN_VIDEOS);
                    }
                }, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        EventTracker.logViewPro(EventTracker.AwardType.CHOOSE_WORD_IN_VIDEOS);
                        Intent intent = new Intent(ActivityVideoMutilChoiceGame.this, PurchaseActivity.class);
                        startActivity(intent);
                    }
                },
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (rewardedAd != null) {
                            rewardedAd.show(ActivityVideoMutilChoiceGame.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    EventTracker.logAward(EventTracker.AwardType.CHOOSE_WORD_IN_VIDEOS);
                                    EventTracker.logEvent("ad_watched_video");
                                    // Earning the reward clears the gate: shouldShowAd returns
                                    // false from now on.
                                    adWatched = true;
                                }
                            });
                        } else {
                            Toast.makeText(ActivityVideoMutilChoiceGame.this, R.string.msg_load_video_ads, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void onVideoStarted() {
        EventTracker.logEvent("video_play_start");
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider player, YouTubeInitializationResult eErrorReason) {
        // playerReady is set here as well, so onBackPressed, which ignores presses while it is
        // false, still lets the user leave after a failed start.
        playerReady = true;
        EventTracker.logYoutubeError(eErrorReason.toString());

        if (eErrorReason.isUserRecoverableError()) {
            // Request code 1 brings the user back through onActivityResult, which initializes the
            // player again.
            eErrorReason.getErrorDialog(this, 1).show();
        } else {
            DialogHelper.showErrorNoticeDialog(this, eErrorReason.toString());
        }
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason playerStateChange) {

    }

    /**
     * Returns the fragment; onActivityResult uses it to initialize the player again.
     */
    protected YouTubePlayer.Provider getPlayerProvider() {
        return youTubeFragment;
    }

    @Override
    public void onBuffering(boolean b) {

    }

    @Override
    public void onLoaded(String s) {

    }

    @Override
    public void onVideoEnded() {
        EventTracker.logEvent("video_play_end");
        // The end of the video opens the same replay or results dialog as the snackbar action.
        showEndOptions();
    }

    @Override
    public void onPlaying() {
        // Polling restarts whenever playback starts, which covers resumes done outside the
        // activity's own buttons.
        restartUpdateTask();
        // A false wasPlaying pauses the player once more and resets the flag, so the next start
        // plays normally.
        if (!wasPlaying) {
            youTubePlayer.pause();
            wasPlaying = true;
        }
    }

    /**
     * The queued copy is removed first so at most one updater is pending.
     */
    public void restartUpdateTask() {
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, 100);
    }

    @Override
    public void onLoading() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the recovery dialog from onInitializationFailure; playerReady is cleared until
        // onInitializationSuccess sets it again.
        if (requestCode == 1) {
            playerReady = false;
            getPlayerProvider().initialize(NativeUtils.youtubeKey(AuthHelper.getSigningHash(App.getInstance())), this);
        }

        // A successful result for code 200 reloads the dictionary tabs.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            refreshDictionary();
        }

        // A result for code 1882 finishes the activity.
        if (requestCode == 1882) {
            finish();
        }
    }

    /**
     * An open dictionary panel is collapsed first, and presses are ignored until the player has
     * reported in.
     */
    @Override
    public void onBackPressed() {
        if (slidingPanel != null && slidingPanel.getSlideOffset() > 0) {
            slidingPanel.collapsePanel();
            return;
        }
        if (!playerReady) {
            return;
        }
        // On an ad level with native ads loaded, free users leave through the full-screen ad
        // screen, which also finishes this activity.
        if (isAdLevel() && NativeAdManager.getInstance().getNativeAds() != null && !App.isPremiumUser()) {
            FullScreenAdsActivity.startAndFinish(this);
        } else {
            // Leaving without an ad takes back the increment that onCreate made to the session
            // counter, never letting it go below zero.
            if (NativeAdManager.getInstance().getNativeAds() == null
                    && !App.isPremiumUser() && MainActivity.sessionAdCounter > 0) {
                MainActivity.sessionAdCounter--;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so videoId, level and latestVideo are set
        // before anything later in creation uses them.
        readArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Each game opened by a free user raises the session counter that isAdLevel compares with
        // adLevels.
        if (!App.isPremiumUser()) {
            MainActivity.sessionAdCounter++;
        }
        setContentView(R.layout.activity_video_multichoice_game);

        // Both statistics lists are created before loadSubtitles may fill them when resuming a
        // snapshot.
        skippedWords = new ArrayList<>();
        answeredWords = new ArrayList<>();
        statisticButton = findViewById(R.id.btn_statistic);
        reportButton = findViewById(R.id.btn_report);
        helpButton = findViewById(R.id.btn_help);
        suggestion1 = (AppCompatTextView) findViewById(R.id.suggest1);
        suggestion2 = (AppCompatTextView) findViewById(R.id.suggest2);
        suggestion3 = (AppCompatTextView) findViewById(R.id.suggest3);
        suggestion4 = (AppCompatTextView) findViewById(R.id.suggest4);
        repeatButton = findViewById(R.id.btn_repeat);
        skipButton = findViewById(R.id.btn_skip);
        translationBox = findViewById(R.id.translation_box);
        translationView = findViewById(R.id.translation_view);
        languageView = findViewById(R.id.language);
        languageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguagePicker();
            }
        });
        // The translation view scrolls for long text, and the box can be dragged around the
        // screen.
        translationView.setMovementMethod(new ScrollingMovementMethod());
        translationBox.setOnTouchListener(new DragTouchListener(translationBox));
        // Closing the translation box resumes playback only if the player was playing when
        // translation began.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityGone()) {
                    return;
                }
                translationBox.setVisibility(View.GONE);
                if (youTubePlayer != null && !youTubePlayer.isPlaying() && wasPlaying) {
                    youTubePlayer.play();
                }
            }
        });
        findViewById(com.facebook.R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showCustomNoticeDialog(ActivityVideoMutilChoiceGame.this, R.string.info,
                        getString(R.string.drag_to_move_not_vietnamese), R.string.ok, null);
            }
        });

        // The local service writes its result or its error message into the translation box.
        localLoader = new com.evvotec.englisheveryday.translate.api.TranslationApiService(RetrofitClient.getDefaultApi());
        localLoader.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException exception) {
                translationBox.setVisibility(View.VISIBLE);
                translationView.setText(ErrorMessages.getAppErrorMessage(exception));
            }
        });
        localLoader.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                translationBox.setVisibility(View.VISIBLE);
                translationView.setText(localLoader.getResult2().getTranslatedText());
            }
        });
        serverLoader = new com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService(RetrofitClient.getGsonApi());
        serverLoader.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException exception) {
                // A server error that is not a WrappedException starts a 30-minute local window,
                // unless one is already recorded, and resends the same text locally; a
                // WrappedException is shown to the user.
                if (!(exception instanceof WrappedException)) {
                    if (MainActivity.lastSyncTime == 0) {
                        MainActivity.lastSyncTime = System.currentTimeMillis();
                    }
                    if (localCall != null) {
                        localCall.cancel();
                    }
                    localCall = localLoader.translateParagraph(currentText);
                } else {
                    translationBox.setVisibility(View.VISIBLE);
                    translationView.setText(ErrorMessages.getAppErrorMessage(exception));
                }
            }
        });
        serverLoader.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                translationBox.setVisibility(View.VISIBLE);
                if (serverLoader.getResult2() != null) {
                    // The translated text arrives through a callback, so the box shows loading
                    // until onResult or onError fills it.
                    serverLoader.getResult2().getTranslatedText(new JsCallback() {
                        @Override
                        public void onResult(String translation) {
                            translationView.setText(translation);
                        }

                        @Override
                        public void onError(String errorMessage) {
                            translationView.setText(errorMessage);
                        }
                    });
                }
            }
        });
        // The free-text lookup button is shown only when the floating dictionary is enabled in
        // preferences.
        findViewById(R.id.btn_trans).setVisibility(AppPreferences.getInstance().isEnableFloatDict() ? View.VISIBLE : View.GONE);

        findViewById(R.id.btn_trans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                if (isActivityGone()) {
                    return;
                }
                if (isPlayerReady() && youTubePlayer.isPlaying()) {
                    youTubePlayer.pause();
                }
                // Playback is paused first; submitted text goes to the dictionary panel with no
                // example sentence.
                DialogHelper.showTranslateDialog(ActivityVideoMutilChoiceGame.this, new DialogHelper.FeedbackListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSubmit(String dataEntered) {
                        showWordDefinition(dataEntered, "");
                    }
                });
            }
        });
        // Restarts the video from 0, scrolls the rows to the top and posts the updater; the queue
        // and answers are kept.
        findViewById(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityGone()) {
                    return;
                }
                if (!isPlayerReady()) {
                    return;
                }

                ScrollView scrollView = (ScrollView) findViewById(R.id.scrv_subs_wrap);
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                }
                youTubePlayer.seekToMillis(0);
                youTubePlayer.play();
                handler.postDelayed(updateTask, 100);

            }
        });

        // Works only after the updater has paused on a row; replays that row from 1 ms past its
        // start and restarts polling.
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityGone()) {
                    return;
                }
                if (currentSubtitle == null) {
                    return;
                }
                if (!isPlayerReady()) {
                    return;
                }
                float millisecond = currentSubtitle.getStart() * 1000;
                youTubePlayer.seekToMillis((int) millisecond + 1);
                youTubePlayer.play();
                handler.postDelayed(updateTask, 100);
            }
        });

        // Until showSuggestions first binds the skip button, a skip drops the queue head without
        // adding it to either statistics list.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingWords != null && pendingWords.size() > 0) {
                    pendingWords.remove(0);
                }
            }
        });

        // Pauses playback and shows totals with the skipped and answered lists.
        statisticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlayerReady() && youTubePlayer.isPlaying()) {
                    youTubePlayer.pause();
                }
                VideoStatisticsDialog dialogFragment = VideoStatisticsDialog.newInstance(totalHiddenWords, skippedWords, answeredWords);
                dialogFragment.show(getSupportFragmentManager(), "dialogFragment");
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A submitted report is posted with the device id, the signed-in user's email or
                // an empty string, and the video id.
                DialogHelper.showReportErrorDialog(ActivityVideoMutilChoiceGame.this, R.string.msg_report_video, new DialogHelper.FeedbackListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSubmit(String dataEntered) {
                        String email = AuthHelper.isSignedIn() ? FirebaseAuth.getInstance().getCurrentUser().getEmail() : "";
                        CommentRequest request = new CommentRequest(RetrofitClient.getDefaultApi());
                        request.postComment(CommonUtils.getAndroidId(ActivityVideoMutilChoiceGame.this), dataEntered, email, videoId);
                    }
                });
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showHelpVideoDialog(ActivityVideoMutilChoiceGame.this);
            }
        });

        suggestLayout = findViewById(R.id.suggest_layout);
        toolsView = findViewById(R.id.tools);
        // The player lives in a framework fragment; the key passed to initialize is built from the
        // app's signing hash, and the result arrives in onInitializationSuccess or
        // onInitializationFailure.
        youTubeFragment = (YouTubePlayerFragment) getFragmentManager()
                .findFragmentById(R.id.fragmentYouTube);
        youTubeFragment.initialize(NativeUtils.youtubeKey(AuthHelper.getSigningHash(App.getInstance())), this);

        if (!TextUtils.isEmpty(RemoteConfigManager.getInstance().getShowFullAdAfterReadDetailNum())) {
            // For example, a remote value of "3,6,9" becomes three levels; an empty value leaves
            // adLevels null so isAdLevel returns false.
            adLevels = RemoteConfigManager.getInstance().getShowFullAdAfterReadDetailNum().split(",");
        }
        // The on-screen back button repeats the ad check and counter handling, then runs
        // onBackPressed.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdLevel() && NativeAdManager.getInstance().getNativeAds() != null && !App.isPremiumUser()) {
                    FullScreenAdsActivity.startAndFinish(ActivityVideoMutilChoiceGame.this);
                } else {
                    if (NativeAdManager.getInstance().getNativeAds() == null && !App.isPremiumUser() && MainActivity.sessionAdCounter > 0) {
                        MainActivity.sessionAdCounter--;
                    }
                    onBackPressed();
                }
            }
        });

        ((TextView) findViewById(R.id.noSub)).setText(R.string.loading_sub);

        presenter = new HiddenWordPresenter(this, new HiddenWordView() {

            @Override
            public void onWordsLoaded(VideoResponse data) {
                if (isActivityGone()) {
                    return;
                }
                Video result = data.getData();
                LogoutDeviceInfo logoutDeviceInfo = data.getLogoutDeviceInfo();
                // A logout response pauses playback and shows the logged-in devices dialog, and no
                // subtitles are loaded.
                if (data.isLogout() && logoutDeviceInfo != null && logoutDeviceInfo.getLoggedInDevices() != null) {
                    if (isPlayerReady() && youTubePlayer.isPlaying()) {
                        youTubePlayer.pause();
                    }
                    DialogHelper.showLogoutDialog(ActivityVideoMutilChoiceGame.this,
                            logoutDeviceInfo.getLoggedInDevices(), logoutDeviceInfo.getMaxConcurrentLoginDeviceNumber(), false);
                } else if (result != null) {
                    // fill empty data
                    if (!TextUtils.isEmpty(videoDuration) && TextUtils.isEmpty(result.getDuration())) {
                        result.setDuration(videoDuration);
                    }
                    if (!TextUtils.isEmpty(videoThumb) && TextUtils.isEmpty(result.getThumb())) {
                        result.setThumb(videoThumb);
                    }
                    if (!TextUtils.isEmpty(videoTitle) && TextUtils.isEmpty(result.getTitle())) {
                        result.setTitle(videoTitle);
                    }
                    if (latestVideo == null) {
                        latestVideo = new LatestVideo();
                        latestVideo.setVideo(result);
                    }
                    loadSubtitles(result.getSubtitles());
                }
            }

            @Override
            public boolean isViewDetached() {
                return false;
            }

            @Override
            public boolean isAdded() {
                return false;
            }

            @Override
            public void onLevelUpdated(UpdateLevelRequest request) {

            }

            @Override
            public void onStatusChanged(boolean passed) {
                // A failed status replaces the loading message with the no-subtitle message.
                if (!passed) {
                    ((TextView) findViewById(R.id.noSub))
                            .setText(R.string.no_sub_for_this_video);
                }
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onRequestStarted() {

            }

            @Override
            public void onRequestFinished() {

            }
        }, videoId, level);

        // With a saved row the player starts 1 ms past that row's start, for example 42.0 s gives
        // 42001 ms, and rows load from the snapshot. Otherwise rows appear only once onWordsLoaded
        // passes the presenter's result to loadSubtitles.
        if (latestVideo != null && latestVideo.getCurrentSubIndex() > 0 && latestVideo.getVideo() != null
                && latestVideo.getVideo().getSubtitles() != null) {
            Subtitle currentSubtitle = latestVideo.getVideo().getSubtitles().get(latestVideo.getCurrentSubIndex());
            resumePosition = (int) (currentSubtitle.getStart() * 1000) + 1;
            loadSubtitles(latestVideo.getVideo().getSubtitles());
        } else {
            presenter.createModel().getItemCount();
        }


        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        dictHeader = (HeaderSlideDictView) findViewById(R.id.header_slider);

        // Closing the dictionary header resumes playback if it was playing before the lookup.
        dictHeader.setup(slidingPanel, new HeaderSlideDictView.CloseListener() {
            @Override
            public void onClose() {
                if (isActivityGone()) {
                    return;
                }
                if (youTubePlayer != null && !youTubePlayer.isPlaying() && wasPlaying) {
                    youTubePlayer.play();
                }
            }
        }, this);

        slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelHidden(View panel) {

            }

            // Collapsing the panel resumes playback the same way as closing the header.
            @Override
            public void onPanelCollapsed(View panel) {
                if (isActivityGone()) {
                    return;
                }
                if (youTubePlayer != null && !youTubePlayer.isPlaying() && wasPlaying) {
                    youTubePlayer.play();
                }
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelExpanded(View panel) {

            }
        });
        initExtensions();
    }

    @Override
    protected void onDestroy() {
        DialogHelper.clearDialogs();
        // Calls are cancelled and listeners cleared so no late response touches views of a
        // destroyed activity.
        if (serverCall != null) {
            serverCall.cancel();
        }
        if (localCall != null) {
            localCall.cancel();
        }
        if (serverLoader != null) {
            serverLoader.clearListeners();
        }
        if (localLoader != null) {
            localLoader.clearListeners();
        }
        // Each game closed by a free user counts toward the free allowance that shouldShowAd
        // checks.
        if (!App.isPremiumUser()) {
            AppPreferences.getInstance().incrementCountToFreeVideo();
        }

        // The player is released and the shared lists cleared; queued updater runs are removed so
        // none fires after destruction.
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
        if (youTubeFragment != null) {
            youTubeFragment = null;
        }
        currentHiddenWords = null;
        subtitles = null;
        subtitleTexts = null;
        pendingWords = null;
        skippedWords = null;
        answeredWords = null;
        handler.removeCallbacks(updateTask);
        DialogHelper.clearDialogs();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved for onResume's loadVideo; any exception from the player is ignored
        // so pausing cannot fail on it.
        try {
            if (youTubePlayer != null && playerReady) {
                resumePosition = youTubePlayer.getCurrentTimeMillis();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops polling when playback pauses and shows the play icon on the current row.
     */
    @Override
    public void onPaused() {
        Logs.log("GameLog", "onPaused()");
        handler.removeCallbacks(updateTask);
        if (currentIndex != -1) {
            View itemView = subsContainer.getChildAt(currentIndex);
            ImageView playIt = itemView.findViewById(R.id.subPlay);
            playIt.setImageResource(R.drawable.ic_play_video_svg);
        }
        Logs.log("GameLog", "removeCallbacks(this.mUpdateTimeTask)");
    }

    @Override
    protected void onResume() {
        // Free users start loading a rewarded ad each time the screen resumes, so one is ready
        // when the gate triggers.
        if (!App.isPremiumUser()) {
            loadRewardedAd();
        }
        super.onResume();
        EventTracker.applyDarkStatusBar(this);
        String code = AppPreferences.getInstance().getPrimaryLanguage();
        LanguageRepository repository = LanguageRepository.getInstance(getApplicationContext());
        // The label shows the name mapped to the stored language code.
        String name = repository.getLanguageMap().get(code);
        languageView.setText(name);
        try {
            // A null player, or an IllegalStateException from it, leads to a fresh initialize.
            // Otherwise, when isPlaying() is false, loadVideo restarts the video at resumePosition.
            if (youTubePlayer == null || youTubePlayer.isPlaying()) {
                if (youTubePlayer == null) {
                    playerReady = false;
                    youTubeFragment.initialize(NativeUtils.youtubeKey(AuthHelper.getSigningHash(App.getInstance())), this);
                }
            } else {
                youTubePlayer.loadVideo(videoId, resumePosition);
            }
        } catch (IllegalStateException e) {
            playerReady = false;
            youTubeFragment.initialize(NativeUtils.youtubeKey(AuthHelper.getSigningHash(App.getInstance())), this);
        }
    }

    /**
     * The player is released and cleared before state is saved, so the next onResume goes down the
     * initialize path.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
        youTubePlayer = null;
        super.onSaveInstanceState(outState);
        // The same keys as the launch intent are written, which is what lets readArguments read
        // either source.
        outState.putString("extra_video_id", videoId);
        outState.putString("extra_video_thumb", videoThumb);
        outState.putString("extra_video_duration", videoDuration);
        outState.putString("extra_video_title", videoTitle);
        outState.putBoolean("extra_video", isVideoMode);
        outState.putInt("extra_extra_level", level);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logs.log("GameLog", "CurrentSUb: " + currentIndex);
        // Progress is saved only for videos with more than 4 rows when the current row is neither
        // first nor last; reaching the last row clears the snapshot. For example, with 10 rows,
        // index 5 is saved, 9 clears, and 0 changes nothing.
        if (latestVideo != null) {
            if (latestVideo.getVideo() != null
                    && latestVideo.getVideo().getSubtitles() != null &&
                    latestVideo.getVideo().getSubtitles().size() > 4
                    && (currentIndex > 0 && currentIndex < latestVideo.getVideo().getSubtitles().size() - 1)) {
                latestVideo.setPlayMode("choice");
                latestVideo.setCurrentSubIndex(currentIndex);
                latestVideo.setCurrentHiddenIndex(0);
                latestVideo.setLevel(level + "");
                LatestVideoStore store = new LatestVideoStore();
                store.saveLatestVideo(latestVideo);
            } else if (latestVideo.getVideo() != null
                    && latestVideo.getVideo().getSubtitles() != null &&
                    currentIndex == (latestVideo.getVideo().getSubtitles().size() - 1)) {
                LatestVideoStore store = new LatestVideoStore();
                store.clearLatestVideo();
            }
        }
    }

    @Override
    public void onStopped() {
        // Polling stops when the player stops.
        handler.removeCallbacks(updateTask);
    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider player, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Listeners are registered and the player stored before loading, so the playback callbacks
        // can reach it.
        playerReady = true;
        youTubePlayer.setPlayerStateChangeListener(this);
        youTubePlayer.setPlaybackEventListener(this);
        this.youTubePlayer = youTubePlayer;
        this.youTubePlayer.setShowFullscreenButton(false);
        // A fresh player is cued at resumePosition before loadVideo starts playback from the same
        // offset.
        if (!wasRestored) {
            this.youTubePlayer.cueVideo(videoId, resumePosition);
        }
        this.youTubePlayer.loadVideo(videoId, resumePosition);
        EventTracker.logEvent("video_play_start");
    }

    @Override
    public void onSeekTo(int position) {
        // The binding is reset so the next updater pass binds the suggestions to whatever row the
        // seek reached.
        pendingSuggestionIndex = -1;
        selectedIndexes.clear();
        // Highlights are cleared on rows that are not selected, starting at index 1, so row 0
        // keeps its styling.
        for (int i = 1; i < subtitleCount; i++) {
            RelativeLayout subItemView = (RelativeLayout) subsContainer.getChildAt(i);
            if (!subItemView.isSelected()) {
                highlightItem(subItemView, false);
            }
        }
    }
}
