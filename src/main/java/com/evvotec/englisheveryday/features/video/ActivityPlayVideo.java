/*
 * Plays one YouTube video above a scrolling list of its subtitle rows and keeps the highlighted
 * row in step with playback. onCreate reads the video extras, builds the translation box and
 * toolbar buttons, starts the player fragment, and asks VideoPresenter for the video, whose
 * subtitles renderSubtitles turns into tappable rows. Once onInitializationSuccess stores the
 * player and loads the video, each onPlaying call restarts SubtitleSyncRunnable. That runnable
 * polls the play position every 100 ms, moves the highlight, scrolls the list and loops back in
 * repeat mode. Overlays (dictionary panel, translation box, highlight sheet, translate dialog)
 * pause the player and record in shouldResumePlayback whether to resume when they close. onStop
 * saves or clears the reading position through LatestVideoStore.
 */
package com.evvotec.englisheveryday.features.video;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.app4english.learnenglishwithnews.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.ads.FullScreenAdsActivity;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.HighlightInfo;
import com.evvotec.englisheveryday.entities.LatestVideo;
import com.evvotec.englisheveryday.entities.LogoutDeviceInfo;
import com.evvotec.englisheveryday.entities.ParagraphTranslationResponse;
import com.evvotec.englisheveryday.entities.Subtitle;
import com.evvotec.englisheveryday.entities.SubtitleHighlightWord;
import com.evvotec.englisheveryday.entities.TranslateResponse;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.entities.VideoResponse;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.error.WrappedException;
import com.evvotec.englisheveryday.events.TranslationEvent;
import com.evvotec.englisheveryday.features.dictionary.WordLookupFragment;
import com.evvotec.englisheveryday.features.main.MainActivity;
import com.evvotec.englisheveryday.features.newsdetail.HighlightSettingsSheet;
import com.evvotec.englisheveryday.features.video.data.remote.HighlightRequestSource;
import com.evvotec.englisheveryday.features.video.videowithgame.latestvideo.LatestVideoStore;
import com.evvotec.englisheveryday.translate.api.GoogleTranslateApiService;
import com.evvotec.englisheveryday.translate.api.TranslationApiService;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.analytics.LanguageRepository;
import com.evvotec.englisheveryday.utils.common.ErrorMessages;
import com.evvotec.englisheveryday.utils.common.Logs;
import com.evvotec.englisheveryday.utils.common.NativeUtils;
import com.evvotec.englisheveryday.view.DragTouchListener;
import com.evvotec.englisheveryday.view.slidinguppanel.SlidingUpPanelLayout;
import com.evvotec.englisheveryday.widgets.HeaderSlideDictView;
import com.evvotec.englisheveryday.widgets.WordClickableTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import retrofit2.Call;

public class ActivityPlayVideo extends BaseActivity implements YouTubePlayer.PlaybackEventListener, YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.OnInitializedListener {

    /**
     * Keys shared by launch, readExtras and onSaveInstanceState, so a restored activity reads back
     * the same values it was started with; the resume flag travels under the literal
     * "extra_video".
     */
    private static final String _VIDEO_ID = "extra_video_id";
    private static final String _VIDEO_THUMB = "extra_video_thumb";
    private static final String _VIDEO_DURATION = "extra_video_duration";
    private static final String _VIDEO_TITLE = "extra_video_title";
    //last selectedsubtitle
    private int pausedSubIndex = -1;
    /**
     * Index of the highlighted row, or -1 for none. It indexes both subtitles and subsContainer's
     * children, because renderSubtitles adds one row per subtitle in list order.
     */
    private int currentSubIndex = -1;
    /**
     * Equals subtitles.size() after renderSubtitles and bounds the sync loop; it stays 0 until
     * subtitles arrive.
     */
    private int subCount = 0;

    private List<Subtitle> subtitles = null;
    /**
     * Start position in milliseconds passed to cueVideo and loadVideo. It comes from a saved
     * subtitle start (start * 1000 + 1) or from the position captured in onPause.
     */
    private int resumeTimeMs = 0;
    /**
     * Replaced by readExtras, which runs at the start of every onCreate.
     */
    private String videoId = "ErPgrBVP7KU";
    private String videoThumb = "";
    private String videoTitle = "";
    private String videoDuration = "";
    /**
     * Session-counter values from remote config, split on commas. It stays null when the config
     * string is empty, and shouldShowInterstitial then returns false.
     */
    private String[] tagList;

    /**
     * Toggled by the sync button; when false the sync loop still moves the highlight but no longer
     * scrolls the list.
     */
    private boolean autoScroll = true;
    private TranslationApiService localTranslator;
    private GoogleTranslateApiService remoteTranslator;
    /**
     * The latest in-flight translation calls, kept so a new translation or onDestroy can cancel
     * them.
     */
    private Call<ParagraphTranslationResponse> localRequest;
    private Call<TranslateResponse> remoteRequest;
    /**
     * The last query sent to translateParagraph, resent by the language picker so the open box is
     * retranslated into the newly chosen language.
     */
    private TranslationEvent pendingQuery;
    private HighlightInfo selectedHighlight;
    /**
     * Options for the highlight sheet, taken once from the first loaded video; showHighlights does
     * nothing while this is null or empty.
     */
    private ArrayList<HighlightInfo> highlightStandards;
    /**
     * Built on the thread that creates the activity, the main thread, so both runnables touch
     * views on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Set to false before each initialize call and to true in both initialization callbacks;
     * onBackPressed and isPlayerReady depend on it.
     */
    private boolean playerReady = false;
    /**
     * Seeks back to the start of repeatSubtitle and, while repeatSentence is on, reposts itself
     * after that subtitle's duration. For example, start 12.5 s and duration 3.2 s give a seek to
     * 12500 ms and the next run 3200 ms later.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (repeatSubtitle != null) {
                if (youTubePlayer == null) return;
                // Subtitle times are float seconds; multiplying by 1000 and casting truncates to
                // whole milliseconds.
                int startUpdateAt = (int) (repeatSubtitle.getStart() * 1000);
                youTubePlayer.seekToMillis(startUpdateAt);
                if (repeatSentence) {
                    int stopTime = (int) (repeatSubtitle.getDuration() * 1000);
                    handler.postDelayed(repeatRunnable, stopTime);
                } else {
                    handler.removeCallbacks(repeatRunnable);
                }
            }
        }
    };
    /**
     * Every handler that pauses for an overlay sets this to what isPlaying() returned at that moment. The
     * matching close handlers call play only when it is true and isPlaying() returns false, then set
     * it back to true.
     */
    private boolean shouldResumePlayback = true;

    /**
     * Replaces all rows in linear_subs with one inflated row per subtitle and wires word taps, the
     * translate icon and the play icon for each row. A null or empty list leaves subtitles and
     * subCount unchanged and only shows the no-subtitle message.
     */
    private void renderSubtitles(final List<Subtitle> subs) {

        if (subs != null && subs.size() > 0) {
            // The word-tap tip stays hidden once the user has dismissed it through tipView's click
            // handler.
            if (!AppPreferences.getInstance().isClosedTipVideo()) {
                tipView.setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.noSub)).setVisibility(View.GONE);
            subsContainer = (LinearLayout) findViewById(R.id.linear_subs);
            subsContainer.removeAllViews();
            try {
                findViewById(R.id.wrapprer).getHeight();
                findViewById(R.id.scrv_subs_wrap).getTop();
            } catch (Exception e) {
            }
            // Stores the list on the progress record so onStop can compare currentSubIndex against
            // its size.
            if (latestVideo != null && latestVideo.getVideo() != null) {
                latestVideo.getVideo().setSubtitles(subs);
            }
            this.subtitles = subs;
            subCount = subs.size();

            for (int i = 0; i < subCount; i++) {
                final Subtitle subtitle = subtitles.get(i);
                final int index = i;
                // A negative start is clamped to 0, and the play handler captures this value for
                // its seek.
                float start = Math.max(0, subtitle.getStart());
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with attachToRoot false and then added at the end of the container, so
                // child i always belongs to subtitle i.
                final View child = inflater.inflate(R.layout.item_sub_text, subsContainer, false);
                final TextView subContent = (WordClickableTextView) child.findViewById(R.id.subText);
                // With highlight data, the words at the given locations are marked. Otherwise the
                // whole text is made word-clickable without marks.
                SubtitleHighlightWord highlight = subtitle.getHighlight();
                //highlight of subtitle
                if (highlight != null) {
                    ((WordClickableTextView) subContent).setTextWithLocations(subtitle.getContent(), highlight.getLocations());
                } else {
                    ((WordClickableTextView) subContent).setClickableText(subtitle.getContent());
                }
                ((WordClickableTextView) subContent).setOnWordClickListener(new WordClickableTextView.OnWordClickListener() {
                    @Override
                    public void onWordClick(String word) {
                        // The row's full text goes along as the sentence context, and shouldPause
                        // is true so the panel pauses playback.
                        String sentence = subContent.getText().toString();
                        showWordDefinition(word, sentence, true);
                    }
                });
                final View subPlay = child.findViewById(R.id.subPlay);
                final View translate = child.findViewById(R.id.trans_text);
                subsContainer.addView(child);
                translate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFinishedOrDestroyed()) return;
                        // Non-pro users get through only while isCanTransSubVideo returns true,
                        // and each such use calls incrementCanTransSubVideo; pro users skip both.
                        // Everyone else gets the upgrade dialog.
                        if (AppPreferences.getInstance().isCanTransSubVideo() || App.isProUser()) {
                            if (!App.isProUser()) AppPreferences.getInstance().incrementCanTransSubVideo();
                            EventTracker.logEvent("video_translate_paragraph");
                            // Line breaks become spaces so a two-line subtitle is translated as
                            // one sentence.
                            translateParagraph(new TranslationEvent(subtitle.getContent().replace("\n", " "), ""));
                            // shouldResumePlayback records what isPlaying() returned before pausing.
                            // Closing the translation box later calls play only when it was true.
                            if (isPlayerReady()) {
                                shouldResumePlayback = youTubePlayer.isPlaying();
                                if (shouldResumePlayback) {
                                    youTubePlayer.pause();
                                    // Remembers the row that was playing, so the next row tap can
                                    // unselect it.
                                    pausedSubIndex = currentSubIndex;
                                }
                            }
                        } else {
                            DialogHelper.showUpdateProDialog(ActivityPlayVideo.this);
                        }
                    }
                });
                subPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFinishedOrDestroyed()) return;
                        // Taps before initialization finishes are ignored because every branch
                        // below calls the player.
                        if (!isPlayerReady()) return;
                        // The play icon's parent is treated as the row, and its selected state
                        // decides between seeking and pausing.
                        LinearLayout wrapSub = (LinearLayout) v.getParent();
                        Log.v("selected", "selected" + wrapSub.isSelected());

                        // Tapping a row that is not highlighted stops the sync loop, seeks to the
                        // row start, and restarts the loop so the highlight follows the new
                        // position. For example, a start of 7.25 s seeks to 7250 ms. In repeat
                        // mode the tapped subtitle becomes the one that repeats.
                        if (!wrapSub.isSelected()) {
                            handler.removeCallbacks(syncRunnable);
                            int startUpdateAt = (int) (start * 1000);
                            if (startUpdateAt < 0) startUpdateAt = 0;
                            youTubePlayer.seekToMillis(startUpdateAt);
                            if (repeatSentence) repeatSubtitle = subtitle;
                            handler.post(syncRunnable);
                        }
                        // If isPlaying() returns false, the row is made current and play is called. The
                        // row left from the last pause is unselected, so only one row stays
                        // highlighted. If isPlaying() returns true, tapping the selected row pauses and
                        // remembers it in pausedSubIndex.
                        if (!youTubePlayer.isPlaying()) {
                            currentSubIndex = index;
                            youTubePlayer.play();

                            setSubtitleRowSelected(wrapSub, true);
                            // -1 means no row is left over from an earlier pause.
                            if (pausedSubIndex != -1) {
                                subsContainer.getChildAt(pausedSubIndex).setSelected(false);
                                Log.v("previous sub", "previous sub: " + currentSubIndex + " pauing: " + pausedSubIndex);
                                pausedSubIndex = -1;
                            }
                            wrapSub.setSelected(true);
                        } else {
                            if (wrapSub.isSelected()) {
                                youTubePlayer.pause();
                                pausedSubIndex = currentSubIndex;
                            }
                        }
                    }
                });
            }
        } else {
            ((TextView) findViewById(R.id.noSub)).setText(R.string.no_sub_for_this_video);
        }
    }

    /**
     * When the activity is restored, the saved-state bundle is read; otherwise the launch intent
     * is read, with the same keys. With the resume flag set, the app-level latest video gives the
     * start position, but only for a stored index above 0 and below the subtitle count. For
     * example, index 5 with start 42.3 s gives 42301 ms, while index 0 gives 0.
     */
    private void readExtras(Bundle extras) {
        if (extras != null) {
            videoId = extras.getString(_VIDEO_ID);
            videoThumb = extras.getString(_VIDEO_THUMB);
            videoDuration = extras.getString(_VIDEO_DURATION);
            videoTitle = extras.getString(_VIDEO_TITLE);
            isVideoExtra = extras.getBoolean("extra_video");
        } else {
            videoId = getIntent().getStringExtra(_VIDEO_ID);
            videoThumb = getIntent().getStringExtra(_VIDEO_THUMB);
            videoDuration = getIntent().getStringExtra(_VIDEO_DURATION);
            videoTitle = getIntent().getStringExtra(_VIDEO_TITLE);
            isVideoExtra = getIntent().getBooleanExtra("extra_video", false);
        }
        if (isVideoExtra) {
            if (App.getInstance().getLatestVideo() != null && App.getInstance().getLatestVideo().getVideo() != null) {
                if (App.getInstance().getLatestVideo().getCurrentSubIndex() > 0 && App.getInstance().getLatestVideo().getCurrentSubIndex() < App.getInstance().getLatestVideo().getVideo().getSubtitles().size()) {
                    resumeTimeMs = (int) (App.getInstance().getLatestVideo().getVideo().getSubtitles().get(App.getInstance().getLatestVideo().getCurrentSubIndex()).getStart() * 1000) + 1;
                } else {
                    resumeTimeMs = 0;
                }
            }
        }

    }

    /**
     * The panel is collapsed only when it is at least partly open (slide offset above 0).
     */
    private void collapseSlidingPanel() {
        if (slidingLayout != null && slidingLayout.getSlideOffset() > 0.f)
            slidingLayout.collapsePanel();
    }

    private void afterLayoutSetup() {
    }

    private View translationBox;
    private TextView translationView, languageView;
    private SlidingUpPanelLayout slidingLayout;
    private HeaderSlideDictView dictView;
    /**
     * Read in readExtras; when true, the start position is taken from the app-level latest video.
     */
    private boolean isVideoExtra;
    private YouTubePlayerFragment youTubeFragment;
    private YouTubePlayer youTubePlayer;
    private LinearLayout subsContainer;
    private VideoPresenter presenter;
    //helps to control play the repeat subtitle
    private boolean repeatSentence;
    /**
     * The subtitle the sync loop jumps back to in repeat mode. When repeat is off, or no target is
     * set, the loop points it at each newly reached row, so turning repeat on locks onto the
     * current row.
     */
    private Subtitle repeatSubtitle;

    /**
     * isDestroyed exists only from API 17, so on older devices only isFinishing counts.
     */
    private boolean isFinishedOrDestroyed() {
        if (isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= 17 && isDestroyed();
    }

    /**
     * Both conditions are needed: after onInitializationFailure the flag is true but youTubePlayer
     * is still null, so this returns false.
     */
    private boolean isPlayerReady() {
        return youTubePlayer != null && playerReady;
    }

    /**
     * Progress record built from the first video data received; onStop saves or clears it.
     */
    private LatestVideo latestVideo;

    /**
     * @return whether the current session counter is one of the configured counts for showing a full-screen ad
     */
    private boolean shouldShowInterstitial() {
        // Entries are compared as exact strings. For example, a config of "3,5,8" with a counter
        // of 5 returns true, but "3, 5" splits into " 5", which never matches.
        return tagList != null && Arrays.asList(tagList).contains(String.valueOf(MainActivity.sessionAdCounter));

    }

    /**
     * Runs when request 200 returns RESULT_OK and reloads the tabs of the word-lookup fragment if
     * it is the fragment shown in frame_lookup.
     */
    private void refreshLookupFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_lookup);
        if (fragment instanceof WordLookupFragment) {
            ((WordLookupFragment) fragment).reloadTabs();
        }
    }

    /**
     * Starts this activity with the four video values and the resume flag, under the keys
     * readExtras reads.
     */
    public static void launch(Context ctx, String videoId, String videoThumb, String videoTitle, String videoDuration, boolean isVideoExtra) {
        Intent intent = new Intent(ctx, ActivityPlayVideo.class);
        intent.putExtra(_VIDEO_ID, videoId);
        intent.putExtra(_VIDEO_THUMB, videoThumb);
        intent.putExtra(_VIDEO_DURATION, videoDuration);
        intent.putExtra(_VIDEO_TITLE, videoTitle);
        intent.putExtra("extra_video", isVideoExtra);
        ctx.startActivity(intent);
    }

    /**
     * Changes only colours and icons; callers set the view's selected state themselves. A selected
     * row shows the pause icon, an unselected row the play icon.
     */
    private void setSubtitleRowSelected(View wrapSub, boolean selected) {
        TextView subTxt = ((TextView) wrapSub.findViewById(R.id.subText));
        if (selected) {
            wrapSub.setBackgroundColor(getResources().getColor(R.color.item_sub_game_selected));
            subTxt.setTextColor(getResources().getColor(R.color.text_item_sub_game_selected));
            ((ImageView) wrapSub.findViewById(R.id.subPlay)).setImageResource(R.drawable.ic_pause_video_svg);
            ((ImageView) wrapSub.findViewById(R.id.subPlay)).setColorFilter(getResources().getColor(R.color.color_selected_icon_sub));
            ((ImageView) wrapSub.findViewById(R.id.trans_text)).setColorFilter(getResources().getColor(R.color.color_selected_icon_sub));
        } else {
            ((ImageView) wrapSub.findViewById(R.id.subPlay)).setImageResource(R.drawable.ic_play_video_svg);
            wrapSub.setBackgroundColor(getResources().getColor(R.color.item_sub_game_default));
            subTxt.setTextColor(getResources().getColor(R.color.text_item_sub_game_default));
            ((ImageView) wrapSub.findViewById(R.id.subPlay)).setColorFilter(getResources().getColor(R.color.color_default_icon_sub));
            ((ImageView) wrapSub.findViewById(R.id.trans_text)).setColorFilter(getResources().getColor(R.color.color_default_icon_sub));
        }
    }

    private AppCompatImageView repeatButton;
    private AppCompatImageView syncButton;
    private AppCompatImageView highlightButton;
    private AppCompatImageView prevButton;
    private View tipView;

    @Override
    public void onVideoStarted() {
        EventTracker.logEvent("video_play_start");
    }

    /**
     * Pauses only when the panel is fully collapsed, shouldPause is true and the player is
     * playing. The assignment inside the condition records that result in shouldResumePlayback, so
     * collapsing the panel later resumes playback. If the panel is already open, the flag keeps
     * the value from the earlier pause. The translate dialog passes false because its own handler
     * has already paused.
     */
    private void showWordDefinition(String content, String sentence, boolean shouldPause) {
        if (youTubePlayer != null && slidingLayout != null
                && slidingLayout.getSlideOffset() == 0
                && shouldPause
                && (shouldResumePlayback = youTubePlayer.isPlaying())) {
            youTubePlayer.pause();
            pausedSubIndex = currentSubIndex;
        }
        if (dictView != null) dictView.show(content, sentence);
    }

    /**
     * Opens the highlight sheet with the stored options. Both sheet callbacks resume playback
     * according to shouldResumePlayback, as set by the highlight button.
     */
    private void showHighlights() {
        if (highlightStandards == null || highlightStandards.size() == 0) {
            return;
        }

        HighlightSettingsSheet dialog = HighlightSettingsSheet.newInstance(highlightStandards, true);
        dialog.setListener(new HighlightSettingsSheet.HighlightListener() {
            @Override
            public void onHighlightSelected(HighlightInfo highlightInfo) {
                // The choice is kept and sent to the presenter as its query; choosing none sends
                // an empty string.
                selectedHighlight = highlightInfo;
                if (highlightInfo != null) {
                    if (presenter != null) presenter.setQuery(highlightInfo.getStandardUniqueName());
                } else {
                    if (presenter != null) presenter.setQuery("");
                }

                // The flag was set when the sheet opened, so play is called only if isPlaying() returned
                // true at that point.
                if (isPlayerReady()) {
                    if (!youTubePlayer.isPlaying() && shouldResumePlayback) {
                        youTubePlayer.play();
                    }
                    shouldResumePlayback = true;
                }
            }

            @Override
            public void onClose() {
                if (isPlayerReady()) {
                    if (!youTubePlayer.isPlaying() && shouldResumePlayback) {
                        youTubePlayer.play();
                    }
                    shouldResumePlayback = true;
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "bottomSheetHighlightFragment");

    }

    private void showLanguagePicker() {
        // The dialog preselects the current primary language, or the first entry when that code is
        // not in the list.
        final String defaultLangCode = AppPreferences.getInstance().getPrimaryLanguage();
        final List<String> languageCodes = LanguageRepository.getInstance(getApplicationContext()).getLanguageCodes();
        final List<String> languageNames = LanguageRepository.getInstance(getApplicationContext()).getLanguageNames();
        int selectedIndex = languageCodes.indexOf(defaultLangCode);
        int selection = selectedIndex == -1 ? 0 : selectedIndex;
        MaterialDialog.Builder builder =
                new MaterialDialog.Builder(this);
        builder.title(R.string.select_your_language);
        builder.items(languageNames);
        // With this option the callback runs on every tap. Each tap saves the language, updates
        // the label and retranslates pendingQuery; the retranslation does nothing when no
        // translation has been requested yet.
        builder.alwaysCallSingleChoiceCallback();
        builder.itemsCallbackSingleChoice(selection, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                AppPreferences.getInstance().setManualPrimaryLanguage(languageCodes.get(which));
                languageView.setText(languageNames.get(which));
                translateParagraph(pendingQuery);
                return false;
            }
        });
        builder.show();
    }

    /**
     * Cancels both in-flight calls first, so only the newest request fills the box. The local
     * service is used while lastSyncTime is non-zero and less than 30 minutes old, and the remote
     * service otherwise, after resetting the time. For example, a lastSyncTime set 10 minutes ago
     * gives 600000 < 1800000, so the local service is used.
     */
    private void translateParagraph(TranslationEvent query) {
        if (query == null) return;
        pendingQuery = query;
        //prepare query
        String translateText = query.text;
        if (remoteRequest != null) remoteRequest.cancel();
        if (localRequest != null) localRequest.cancel();
        // Kept so the remote-error handler can resend the same text to the local service.
        lastTranslatedText = translateText;
        if (MainActivity.lastSyncTime != 0 && System.currentTimeMillis() - MainActivity.lastSyncTime < 30 * 60 * 1000) {
            localRequest = localTranslator.translateParagraph(translateText);
        } else {
            MainActivity.lastSyncTime = 0;
            remoteRequest = remoteTranslator.translate(translateText);
        }
        // The box opens at once with a loading text, and the dictionary panel is collapsed.
        translationBox.setVisibility(View.VISIBLE);
        translationView.setText(R.string.loading);
        collapseSlidingPanel();

    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
    }

    /**
     * Delayed sync runnable to synchronise subtitle
     */
    private Runnable syncRunnable = new SubtitleSyncRunnable();

    /**
     * This is a runnable which checks and synchronizes sub with the current time
     */
    class SubtitleSyncRunnable implements Runnable {
        public void run() {
            if (youTubePlayer == null) return;
            if (isFinishedOrDestroyed()) return;
            if (youTubePlayer.isPlaying()) {
                youTubePlayer.getDurationMillis();

                long currentTime = youTubePlayer.getCurrentTimeMillis();
                // In repeat mode, a position past the end of the repeat subtitle seeks back to its
                // start plus 1 ms and checks again in 100 ms without moving the highlight. For
                // example, start 10 s and duration 4 s give an end of 14000 ms, and at 14050 ms
                // the player seeks to 10001.
                if (repeatSentence) {
                    float repeatSubStart = 0;
                    float repeatSubEnd = 0;
                    if (repeatSubtitle != null) {
                        repeatSubStart = repeatSubtitle.getStart() * 1000;
                        repeatSubEnd = repeatSubStart + repeatSubtitle.getDuration() * 1000;
                    }
                    if (currentSubIndex != -1 && repeatSubEnd < currentTime) {
                        if (youTubePlayer == null) return;
                        youTubePlayer.seekToMillis((int) repeatSubStart + 1);
                        handler.postDelayed(this, 100);
                        return;
                    }
                }
                ScrollView sc = ((ScrollView) findViewById(R.id.scrv_subs_wrap));
                // A subtitle counts as reached one second before its start, and the scan runs to
                // the end, so the last reached one ends up highlighted. For example, with starts
                // at 0, 5 and 9 s and a position of 8200 ms, all three pass (8000 < 8200) and row
                // 2 wins.
                for (int i = 0; subtitles != null && i < subCount; i++) {
                    if ((subtitles.get(i).getStart() * 1000 - 1000 < currentTime)) {
                        if (currentSubIndex != i) {
                            if (currentSubIndex != -1) {
                                LinearLayout row = (LinearLayout) subsContainer.getChildAt(currentSubIndex);
                                if (row != null) {
                                    row.setSelected(false);
                                    setSubtitleRowSelected(row, false);
                                }
                            }
                            // The repeat target follows the highlight unless repeat mode already
                            // has a target.
                            if (subtitles != null && !(repeatSentence && repeatSubtitle != null)) {
                                repeatSubtitle = subtitles.get(i);
                            }
                            LinearLayout childAt = (LinearLayout) subsContainer.getChildAt(i);
                            if (childAt != null) {
                                childAt.setSelected(true);

                                setSubtitleRowSelected(childAt, true);
                                if (autoScroll) {
                                    // The row is scrolled to 200 px below the top of the list,
                                    // except for the last row.
                                    if (i + 1 < subCount) sc.scrollTo(0, childAt.getTop() - 200);
                                }

                                // currentSubIndex changes only when the row view exists, so it
                                // never points past the inflated rows.
                                currentSubIndex = i;
                            }
                        }
                    }
                }
                // This reposts every 100 ms while isPlaying() returns true. Otherwise the loop ends until
                // scheduleSync or a row tap starts it again.
                handler.postDelayed(this, 100);
            } else
                handler.removeCallbacks(syncRunnable);
        }

    }

    /**
     * The fragment that onActivityResult initializes again after a recovery dialog.
     */
    protected YouTubePlayer.Provider getPlayerProvider() {
        return youTubeFragment;
    }

    /**
     * playerReady is set to true even here, so back presses stop being ignored while the player
     * stays null. For a user-recoverable error, the library's dialog is opened with request code
     * 1, and onActivityResult then retries initialization.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        playerReady = true;
        EventTracker.logYoutubeError(youTubeInitializationResult.toString());
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, 1).show();
        } else {
            DialogHelper.showYoutubeErrorDialog(this, youTubeInitializationResult.toString());
        }
    }

    /**
     * Removing before posting keeps a single pending copy, however often onPlaying fires.
     */
    public void scheduleSync() {
        handler.removeCallbacks(syncRunnable);
        handler.postDelayed(syncRunnable, 100);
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
    }

    @Override
    public void onPlaying() {
        // Each call restarts the sync loop. When shouldResumePlayback is false, an overlay opened
        // while paused is still up: the player is paused once and the flag is reset to true, so
        // the next call leaves playback alone.
        scheduleSync();
        if (!shouldResumePlayback) {
            youTubePlayer.pause();
            shouldResumePlayback = true;
        }
    }

    @Override
    public void onLoading() {
    }

    /**
     * Request 1 matches the error dialog opened in onInitializationFailure and retries
     * initialization with the same key. The other two codes refresh the lookup fragment and close
     * the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {

            // Retry initialization if user performed a recovery action
            playerReady = false;
            getPlayerProvider().initialize(NativeUtils.youtubeKey(AuthHelper.getSigningHash(App.getInstance())), this);
        }
        if (requestCode == 200 && resultCode == RESULT_OK) {
            refreshLookupFragment();
        }
        if (requestCode == 1882) {
            finish();
        }
    }

    /**
     * Back first collapses an open panel, then is ignored until an initialization callback has
     * run. A non-pro user whose session counter matches the config sees the interstitial when
     * native ads are loaded. Without loaded ads, the counter increment from onCreate is undone.
     */
    @Override
    public void onBackPressed() {
        if (slidingLayout != null && slidingLayout.getSlideOffset() > 0.f) {
            slidingLayout.collapsePanel();
            return;
        }
        // back is ignored until the player has finished initializing
        if (!playerReady) {
            return;
        }
        if (shouldShowInterstitial() && NativeAdManager.getInstance().getNativeAds() != null && !App.isProUser()) {
            FullScreenAdsActivity.startAndFinish(this);
        } else {
            if (NativeAdManager.getInstance().getNativeAds() == null && !App.isProUser() && MainActivity.sessionAdCounter > 0) {
                --MainActivity.sessionAdCounter;
            }
            super.onBackPressed();
        }
    }

    /**
     * readExtras runs before super.onCreate with the same bundle, and every non-pro visit
     * increments the session ad counter that shouldShowInterstitial checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readExtras(savedInstanceState);

        selectedHighlight = AppPreferences.getInstance().getHighlightInfo(true);

        super.onCreate(savedInstanceState);
        if (!App.isProUser()) MainActivity.sessionAdCounter++;
        setContentView(R.layout.activity_play_video);
        this.translationBox = findViewById(R.id.translation_box);
        this.translationView = (TextView) findViewById(R.id.translation_view);
        this.languageView = (TextView) findViewById(R.id.language);
        languageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguagePicker();
            }
        });
        // The translation text scrolls inside the box, and the box itself can be dragged around
        // the screen.
        translationView.setMovementMethod(new ScrollingMovementMethod());
        translationBox.setOnTouchListener(new DragTouchListener(translationBox));
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishedOrDestroyed()) return;
                // Closing the box resumes playback only if the pause handler recorded that the
                // video had been playing.
                translationBox.setVisibility(View.GONE);
                if (isPlayerReady()) {
                    if (!youTubePlayer.isPlaying() && shouldResumePlayback) {
                        youTubePlayer.play();
                    }
                    shouldResumePlayback = true;
                }
            }
        });
        findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showCustomNoticeDialog(ActivityPlayVideo.this, R.string.info, getString(R.string.drag_to_move_not_vietnamese), R.string.ok, null);
            }
        });
        // Results and errors from the local service go straight into the box.
        this.localTranslator = new TranslationApiService(RetrofitClient.getDefaultApi());
        this.localTranslator.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                translationBox.setVisibility(View.VISIBLE);
                translationView.setText(ErrorMessages.getAppErrorMessage(e));
            }
        });
        this.localTranslator.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                translationBox.setVisibility(View.VISIBLE);
                translationView.setText(((ParagraphTranslationResponse) localTranslator.getResult2()).getTranslatedText());
            }
        });
        this.remoteTranslator = new GoogleTranslateApiService(RetrofitClient.getGsonApi());
        this.remoteTranslator.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException e) {
                // A remote failure that is not a WrappedException opens the 30-minute local
                // window, unless one is already open, and resends the same text locally. A
                // WrappedException is shown as the error message.
                if (!(e instanceof WrappedException)) {
                    if (MainActivity.lastSyncTime == 0)
                        MainActivity.lastSyncTime = System.currentTimeMillis();
                    if (localRequest != null) localRequest.cancel();
                    localRequest = localTranslator.translateParagraph(lastTranslatedText);
                } else {
                    translationBox.setVisibility(View.VISIBLE);
                    translationView.setText(ErrorMessages.getAppErrorMessage(e));
                }
            }
        });
        this.remoteTranslator.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                translationBox.setVisibility(View.VISIBLE);
                if (remoteTranslator.getResult2() != null) {
                    ((TranslateResponse) remoteTranslator.getResult2()).getTranslatedText(new JsCallback() {
                        @Override
                        public void onResult(String string) {
                            translationView.setText(string);
                        }

                        @Override
                        public void onError(String message) {
                            translationView.setText(message);
                        }
                    });
                }
            }
        });
        tipView = findViewById(R.id.tip_click_word);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().markClosedTipVideo();
                tipView.setVisibility(View.GONE);
            }
        });
        // YouTubePlayerFragment is a platform fragment, so it is looked up with getFragmentManager
        // and not the support manager.
        youTubeFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.fragmentYouTube);
        youTubeFragment.initialize(NativeUtils.youtubeKey(AuthHelper.getSigningHash(App.getInstance())), this);

        if (!TextUtils.isEmpty(RemoteConfigManager.getInstance().getShowFullAdAfterReadDetailNum())) {
            tagList = RemoteConfigManager.getInstance().getShowFullAdAfterReadDetailNum().split(",");
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the system back path, this button can show the interstitial without first
                // collapsing the panel or waiting for playerReady.
                if (shouldShowInterstitial() && NativeAdManager.getInstance().getNativeAds() != null && !App.isProUser()) {
                    FullScreenAdsActivity.startAndFinish(ActivityPlayVideo.this);
                } else {
                    onBackPressed();
                }
            }
        });

        repeatButton = (AppCompatImageView) findViewById(R.id.repeat_sentence);
        syncButton = (AppCompatImageView) findViewById(R.id.sync_sub);
        highlightButton = (AppCompatImageView) findViewById(R.id.high_light);
        prevButton = (AppCompatImageView) findViewById(R.id.btn_prev);

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag and the icon change; the sync loop reads repeatSentence on its
                // next run.
                repeatSentence = !repeatSentence;
                repeatButton.setImageResource(repeatSentence ? R.drawable.ic_on_repeat_sub_video_svg : R.drawable.ic_off_repeat_sub_video_svg);
            }
        });

        // The floating-translate button appears only when the float dictionary preference is on.
        findViewById(R.id.btn_trans).setVisibility(AppPreferences.getInstance().isEnableFloatDict() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_trans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishedOrDestroyed()) return;
                if (isPlayerReady()) {
                    // Same pause pattern as the row translate icon: record whether the video was
                    // playing, then pause.
                    shouldResumePlayback = youTubePlayer.isPlaying();
                    if (shouldResumePlayback) {
                        youTubePlayer.pause();
                        pausedSubIndex = currentSubIndex;
                    }
                }
                DialogHelper.showTranslateDialog(ActivityPlayVideo.this, new DialogHelper.FeedbackListener() {
                    @Override
                    public void onSubmit(String content) {
                        // Submitting opens the dictionary without pausing again; closing it then
                        // resumes playback according to the flag set above.
                        showWordDefinition(content, "", false);
                    }

                    @Override
                    public void onCancel() {
                        if (isPlayerReady()) {
                            if (!youTubePlayer.isPlaying() && shouldResumePlayback) {
                                youTubePlayer.play();
                            }
                            shouldResumePlayback = true;
                        }
                    }
                });
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on the first row or when no row is highlighted. Otherwise it resets
                // the current row's selection, background and icon, then fires a tap on the
                // previous row's play icon, which seeks to that row and plays if the video was
                // paused.
                if (currentSubIndex <= 0) {

                } else {
                    View subView = subsContainer.getChildAt(currentSubIndex - 1);
                    if (subView != null) {
                        View childAt = subView.findViewById(R.id.subPlay);
                        if (childAt != null) {
                            LinearLayout layout = (LinearLayout) subsContainer.getChildAt(currentSubIndex);
                            layout.setSelected(false);
                            layout.setBackgroundColor(getResources().getColor(R.color.item_sub_game_default));
                            ((ImageView) layout.findViewById(R.id.subPlay)).setImageResource(R.drawable.ic_play_video_svg);
                            subsContainer.getChildAt(currentSubIndex - 1).findViewById(R.id.subPlay).performClick();
                        }
                    }
                }
            }
        });

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning this off stops auto-scrolling only; the highlight keeps moving.
                autoScroll = !autoScroll;
                syncButton.setImageResource(autoScroll ? R.drawable.ic_lock_sub_svg : R.drawable.ic_unlock_sub_svg);
            }
        });
        highlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishedOrDestroyed()) return;
                if (isPlayerReady()) {
                    shouldResumePlayback = youTubePlayer.isPlaying();
                    if (shouldResumePlayback) {
                        youTubePlayer.pause();
                        pausedSubIndex = currentSubIndex;
                    }
                }
                showHighlights();
            }
        });
        ((TextView) findViewById(R.id.noSub)).setText(R.string.loading_sub);
        // Empty when no highlight standard is stored in preferences.
        String highlightStandardUniqueName = "";
        if (selectedHighlight != null) {
            highlightStandardUniqueName = selectedHighlight.getStandardUniqueName();
        }
        presenter = new VideoPresenter(this, new VideoView() {
            @Override
            public void showData(VideoResponse data) {
                if (isFinishedOrDestroyed()) return;
                Video video = data.getData();
                LogoutDeviceInfo logoutDeviceInfo = data.getLogoutDeviceInfo();
                // When the response reports a logout with device info, playback pauses and the
                // logout dialog shows instead of subtitles.
                if (data.isLogout() && logoutDeviceInfo != null && logoutDeviceInfo.getLoggedInDevices() != null) {
                    if (isPlayerReady()) {
                        if (youTubePlayer.isPlaying()) {
                            //if play then stop
                            youTubePlayer.pause();
                        }
                    }
                    DialogHelper.showLogoutDialog(ActivityPlayVideo.this, logoutDeviceInfo.getLoggedInDevices(), logoutDeviceInfo.getMaxConcurrentLoginDeviceNumber(), false);
                } else if (video != null) {
                    // Empty video fields are filled from the launch extras before the video
                    // becomes the progress record.
                    if (!TextUtils.isEmpty(videoDuration) && TextUtils.isEmpty(video.getDuration()))
                        video.setDuration(videoDuration);
                    if (!TextUtils.isEmpty(videoThumb) && TextUtils.isEmpty(video.getThumb()))
                        video.setThumb(videoThumb);
                    if (!TextUtils.isEmpty(videoTitle) && TextUtils.isEmpty(video.getTitle()))
                        video.setTitle(videoTitle);
                    // The progress record is built only from the first response, so later
                    // responses do not replace it.
                    if (latestVideo == null) {
                        latestVideo = new LatestVideo();
                        latestVideo.setVideo(video);
                    }
                    renderSubtitles(video.getSubtitles());
                    // Highlight options are also taken only once.
                    if (highlightStandards == null) {
                        highlightStandards = video.getHighlightStandards();
                    }
                }
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void setProgressVisible(boolean b) {
                // Hiding progress puts the no-subtitle text in the noSub view; renderSubtitles
                // hides that view when rows exist.
                if (!b) {
                    TextView viewById = (TextView) findViewById(R.id.noSub);
                    viewById.setText(R.string.no_sub_for_this_video);
                }
            }

            @Override
            public void showData() {

            }

            @Override
            public void hideProgress() {

            }

            @Override
            public void showError(String message) {

            }

            @Override
            public boolean isAdded() {
                return false;
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public void onDataLoaded(HighlightRequestSource source) {

            }
        }, videoId, highlightStandardUniqueName);
        // With a progress record holding a stored index, subtitles render from it and the resume
        // position is its start in ms plus 1. Otherwise the presenter fetches the video.
        if (latestVideo != null && latestVideo.getCurrentSubIndex() > 0
                && latestVideo.getVideo() != null && latestVideo.getVideo().getSubtitles() != null) {
            resumeTimeMs = (int) (latestVideo.getVideo().getSubtitles().get(latestVideo.getCurrentSubIndex()).getStart() * 1000) + 1;
            renderSubtitles(latestVideo.getVideo().getSubtitles());
            if (highlightStandards == null) {
                highlightStandards = latestVideo.getVideo().getHighlightStandards();
            }
        } else {
            presenter.start();
        }

        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        dictView = (HeaderSlideDictView) findViewById(R.id.header_slider);
        // Closing the dictionary resumes playback according to shouldResumePlayback and then sets
        // the flag back to true.
        dictView.setup(slidingLayout, new HeaderSlideDictView.CloseListener() {
            @Override
            public void onClose() {
                if (isFinishedOrDestroyed()) return;
                if (isPlayerReady()) {
                    if (!youTubePlayer.isPlaying() && shouldResumePlayback) {
                        youTubePlayer.play();
                    }
                    shouldResumePlayback = true;
                }
            }
        }, this);
        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelCollapsed(View panel) {
                // shouldResumePlayback was last set when a pause handler ran, so play is called
                // only if isPlaying() returned true then.
                if (isFinishedOrDestroyed()) return;
                if (youTubePlayer != null) {
                    if (!youTubePlayer.isPlaying() && shouldResumePlayback) {
                        youTubePlayer.play();
                    }
                    shouldResumePlayback = true;
                }
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }

            @Override
            public void onPanelExpanded(View panel) {

            }
        });
        afterLayoutSetup();
    }

    String lastTranslatedText = "";


    @Override
    protected void onDestroy() {
        // Pending calls are cancelled and listeners cleared so late results do not write into
        // views of a destroyed activity; the player is released and the sync loop stopped.
        DialogHelper.clearDialogs();
        if (remoteRequest != null) remoteRequest.cancel();
        if (localRequest != null) localRequest.cancel();
        if (remoteTranslator != null) remoteTranslator.clearListeners();
        if (localTranslator != null) localTranslator.clearListeners();
        if (youTubePlayer != null) {
            youTubePlayer.release();
            youTubePlayer = null;
        }
        youTubeFragment = null;
        subtitles = null;
        repeatSubtitle = null;
        latestVideo = null;
        selectedHighlight = null;
        highlightStandards = null;
        handler.removeCallbacks(syncRunnable);
        super.onDestroy();
    }


    /**
     * Saves the play position for onResume's loadVideo; exceptions from the player are ignored so
     * the pause goes on.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (youTubePlayer != null) resumeTimeMs = youTubePlayer.getCurrentTimeMillis();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        // The language label is refreshed because the picker may have changed the primary
        // language.
        super.onResume();
        EventTracker.applyDarkStatusBar(this);
        String defaultLangCode = AppPreferences.getInstance().getPrimaryLanguage();
        Map<String, String> languageMap = LanguageRepository.getInstance(getApplicationContext()).getLanguageMap();
        String selectedName = languageMap.get(defaultLangCode);
        languageView.setText(selectedName);
        try {
            // There are three cases. With no player, a new one is initialized. When isPlaying() returns
            // true, nothing is done. Otherwise loadVideo is called with the position stored in onPause.
            if (youTubePlayer == null || youTubePlayer.isPlaying()) {
                if (youTubePlayer == null) {
                    playerReady = false;
                    youTubeFragment.initialize(NativeUtils.youtubeKey(AuthHelper.getSigningHash(App.getInstance())), this);
                }
            } else {
                youTubePlayer.loadVideo(videoId, resumeTimeMs);
            }
        } catch (java.lang.IllegalStateException e) {
            playerReady = false;
            youTubeFragment.initialize(NativeUtils.youtubeKey(AuthHelper.getSigningHash(App.getInstance())), this);
        }
    }

    /**
     * Releasing and clearing the player here makes onResume initialize a new one; the four values
     * and the flag are saved under the keys readExtras reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (youTubePlayer != null) youTubePlayer.release();
        youTubePlayer = null;
        super.onSaveInstanceState(outState);
        outState.putString(_VIDEO_ID, videoId);
        outState.putString(_VIDEO_THUMB, videoThumb);
        outState.putString(_VIDEO_DURATION, videoDuration);
        outState.putString(_VIDEO_TITLE, videoTitle);
        outState.putBoolean("extra_video", isVideoExtra);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logs.log("AlexDoe", "CurrentSUb: " + currentSubIndex);
        if (latestVideo != null) {
            // Progress is saved only for videos with more than 4 subtitles and a position strictly
            // between the first and last row; reaching the last row clears it. For example, with
            // 10 subtitles, index 3 is saved, index 9 clears and index 0 does nothing.
            if (latestVideo.getVideo() != null && latestVideo.getVideo().getSubtitles() != null && latestVideo.getVideo().getSubtitles().size() > 4 && (currentSubIndex > 0 && currentSubIndex < latestVideo.getVideo().getSubtitles().size() - 1)) {
                latestVideo.setPlayMode("sub");
                latestVideo.setCurrentSubIndex(currentSubIndex);
                new LatestVideoStore().saveLatestVideo(latestVideo);
            } else if (latestVideo.getVideo() != null && latestVideo.getVideo().getSubtitles() != null && currentSubIndex == latestVideo.getVideo().getSubtitles().size() - 1) {//Clear latest video
                new LatestVideoStore().clearLatestVideo();
            }
        }
    }

    /**
     * Stops the sync loop and shows the play icon on the current row. The row stays selected, so
     * tapping it plays again without a seek.
     */
    @Override
    public void onPaused() {
        handler.removeCallbacks(syncRunnable);

        if (currentSubIndex != -1) {

            ImageView childAt = (ImageView) subsContainer.getChildAt(currentSubIndex).findViewById(R.id.subPlay);
            childAt.setImageResource(R.drawable.ic_play_video_svg);
        }
    }

    /**
     * Stopping playback also ends the sync loop.
     */
    @Override
    public void onStopped() {
        handler.removeCallbacks(syncRunnable);
    }

    @Override
    public void onAdStarted() {

    }

    /**
     * Listeners are set before the player is stored. A new player is cued at resumeTimeMs, and
     * loadVideo then loads from the same position and starts playback.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        playerReady = true;
        player.setPlayerStateChangeListener(this);
        player.setPlaybackEventListener(this);
        youTubePlayer = player;
        player.setShowFullscreenButton(false);
        if (!wasRestored) {
            player.cueVideo(videoId, resumeTimeMs);
        }
        player.loadVideo(videoId, resumeTimeMs);
    }

    /**
     * Resets the colours and icon of every unselected row from index 1 onward; selected rows keep
     * their highlight.
     */
    @Override
    public void onSeekTo(int state) {
        int loop = 1;
        for (int i = loop; i < subCount; i++) {
            LinearLayout child = (LinearLayout) subsContainer.getChildAt(i);
            if (!child.isSelected()) {
                setSubtitleRowSelected(child, false);
            }
        }
    }

}
