/*
 * Shows a preview of one video (title, duration, thumbnail) and lets the user choose how to use
 * it: plain watching, a multiple-choice game or a typing game, with each game offered at levels 1
 * to 4. The video comes either as a parcel in the launching intent or, when the latest-video flag
 * is set, from the app-wide latest-video record returned by App.getInstance().getLatestVideo().
 * When the parcel has no title, readArguments fetches the missing fields from the YouTube Data API
 * on an io thread and fills the views on the main thread. Two panels, play mode and difficulty,
 * are swapped in place, and isGameType records which game the level buttons start. On first
 * creation the screen can open with a circular reveal from the caller's point, and a latest video
 * is resumed at once in its saved mode.
 */
package com.evvotec.englisheveryday.features.video;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app4english.learnenglishwithnews.R;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.VideoListResponse;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.activity.BaseActivity;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.main.WidgetHolder;
import com.evvotec.englisheveryday.features.video.favorite.FavoriteDetailLoader;
import com.evvotec.englisheveryday.features.video.videowithgame.ActivityTypeWordGame;
import com.evvotec.englisheveryday.features.video.videowithgame.ActivityVideoMutilChoiceGame;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.utils.common.CommonUtils;
import com.evvotec.englisheveryday.utils.common.NativeUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.Callable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChooseLevelVideoActivity extends BaseActivity {

    /**
     * The view the circular reveal animates; it is kept invisible until the first layout pass
     * whenever a reveal is going to run.
     */
    private View rootView;
    /**
     * Swapped as a pair: the mode buttons hide playModeLayout and show difficultyLayout, while the
     * back button and onBackPressed do the reverse.
     */
    private View playModeLayout, difficultyLayout;
    private ImageView previewImage;
    /**
     * Subscription of the metadata request, stored in onSubscribe so onDestroy can dispose it and
     * a late result is not delivered to this destroyed screen.
     */
    private Disposable disposable;
    private View favButton;
    private TextView durationView, titleView;
    /**
     * Parcel video from the intent or saved state; null when the screen was opened through
     * startLatest. Its title, duration and thumbnail may be overwritten by the API fetch.
     */
    private Video video;
    private FavoriteDetailLoader favPresenter;
    /**
     * When true, every play action reads the app's latest-video record instead of video.
     */
    private boolean isLatestVideo;
    /**
     * True after "play game" is tapped, so the level buttons open the multiple-choice game; false
     * after "typing word", so they open the typing game. It is kept across recreation.
     */
    private boolean isGameType = false;
    /**
     * Set once the latest video has been resumed automatically and saved with the state, so a
     * recreated screen does not launch it a second time.
     */
    private boolean isContinue;

    /**
     * Opens the screen for a given video. x and y are the reveal centre and ra becomes the
     * reveal's starting radius.
     */
    public static void start(Context context, Video video, int x, int y, int ra) {
        Intent intent = new Intent(context, ChooseLevelVideoActivity.class);
        intent.putExtra("extra_video", video);
        intent.putExtra("x", x);
        intent.putExtra("y", y);
        intent.putExtra("ra", ra);
        context.startActivity(intent);
    }

    /**
     * A value of -1 means no reveal. Both stay -1 when the intent lacks x or y, and on recreation,
     * because they are not part of the saved state.
     */
    private int revealX = -1;
    private int revealY = -1;
    /**
     * Starting radius of the reveal, read from the "ra" extra, with -1 as the default when that
     * extra is absent.
     */
    private int revealRadius;

    /**
     * Opens the screen without a parcel. The preview and all actions then use the app's
     * latest-video record, and on first creation that video is resumed in its stored mode.
     */
    public static void startLatest(Context context, boolean isLatestVideo, int x, int y, int ra) {
        Intent intent = new Intent(context, ChooseLevelVideoActivity.class);
        intent.putExtra("extra_latest_video", isLatestVideo);
        intent.putExtra("x", x);
        intent.putExtra("y", y);
        intent.putExtra("ra", ra);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disables the system enter animation so the circular reveal is the only entry effect.
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        // Runs before the views are looked up. This works because the fetch result is observed on
        // the main thread, so it cannot arrive before onCreate returns, and by then durationView,
        // titleView and previewImage are assigned.
        readArguments(savedInstanceState);
        setContentView(R.layout.activity_play_video_type);
        rootView = findViewById(R.id.root_layout);
        // ViewAnimationUtils.createCircularReveal exists only from API 21, so on older devices the
        // root just appears without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // No touch point was passed, so the root is shown straight away.
            if (revealX == -1 || revealY == -1) {

            } else if (savedInstanceState == null) {

                // The root's size is unknown until layout, so it is hidden now and the reveal
                // starts from the first global layout callback.
                rootView.setVisibility(View.INVISIBLE);
                ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            startCircularReveal();
                            // The listener is removed after its first call; otherwise every later
                            // layout pass would run the reveal again.
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        }
        favButton = findViewById(R.id.btn_fav);
        durationView = findViewById(R.id.duration);
        titleView = findViewById(R.id.video_name);
        previewImage = findViewById(R.id.preview_img);
        playModeLayout = findViewById(R.id.play_mode_layout);
        difficultyLayout = findViewById(R.id.diffi_layout);
        View back = findViewById(R.id.back);
        View playGame = findViewById(R.id.play_game);
        View normal = findViewById(com.facebook.R.id.normal);
        View typingWord = findViewById(R.id.typing_word);
        View lv1 = findViewById(R.id.lv_1);
        View lv2 = findViewById(R.id.lv_2);
        View lv3 = findViewById(R.id.lv_3);
        View lv4 = findViewById(R.id.lv_4);

        // The presenter reports back through the two listeners registered below, and onDestroy
        // clears them.
        favPresenter = new FavoriteDetailLoader(RetrofitClient.getDefaultApi());
        favPresenter.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                // Runs when the favourite request succeeds: hides the shared widget and confirms
                // with a toast.
                WidgetHolder.getInstance().hideWidget();
                Toasty.success(getApplicationContext(), R.string.msg_add_video_fav, Toast.LENGTH_LONG).show();
            }
        });

        favPresenter.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException exception) {
                Toasty.error(getApplicationContext(), R.string.something_wrong, Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.back_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each of the four level buttons passes its own number, 1 to 4, and isGameType picks which
        // game it opens.
        lv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGameType)
                    openChoiceGame(1);
                else
                    openTypingGame(1);
            }
        });
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-in user adds the current parcel video; nothing happens when video is
                // null, which includes screens opened through startLatest.
                if (AuthHelper.isSignedIn()) {
                    EventTracker.logEvent("video_favorite");
                    if (video != null) {
                        favPresenter.loadDetails(video.getVideoId());
                    }
                } else {
                    Toasty.info(getApplicationContext(), R.string.sign_in_to_use, Toast.LENGTH_LONG, true).show();
                    // Request code 100 is matched in onActivityResult, which only shows a toast,
                    // so the user has to tap the button again after signing in.
                    startActivityForResult(AuthHelper.buildSignInIntent(), 100);
                }
            }
        });
        lv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isGameType)
                    openChoiceGame(2);
                else
                    openTypingGame(2);
            }
        });

        lv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isGameType)
                    openChoiceGame(3);
                else
                    openTypingGame(3);
            }
        });

        lv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGameType)
                    openChoiceGame(4);
                else
                    openTypingGame(4);
            }
        });
        // Shows the level panel for the multiple-choice game.
        playGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playModeLayout.setVisibility(View.GONE);
                difficultyLayout.setVisibility(View.VISIBLE);
                isGameType = true;
            }
        });
        // Returns to the mode panel. isGameType keeps its value until one of the two mode buttons
        // sets it again.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playModeLayout.setVisibility(View.VISIBLE);
                difficultyLayout.setVisibility(View.GONE);
            }
        });
        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logVideoPlayMode(EventTracker.VideoPlayMode.WATCH, "");
                // For the latest video, a stored mode other than "sub" is switched to "sub" and
                // the current sub index is reset to 0 before the player opens. The final launch
                // argument is true here and false for a parcel video.
                if (isLatestVideo) {
                    if (App.getInstance().getLatestVideo() != null && App.getInstance().getLatestVideo().getVideo() != null) {
                        if (!App.getInstance().getLatestVideo().getPlayMode().equals("sub")) {
                            App.getInstance().getLatestVideo().setPlayMode("sub");
                            App.getInstance().getLatestVideo().setCurrentSubIndex(0);
                        }
                        ActivityPlayVideo.launch(ChooseLevelVideoActivity.this,
                                App.getInstance().getLatestVideo().getVideo().getVideoId(),
                                App.getInstance().getLatestVideo().getVideo().getThumb(),
                                App.getInstance().getLatestVideo().getVideo().getTitle(),
                                App.getInstance().getLatestVideo().getVideo().getDuration(), true);
                    }
                } else {
                    if (video != null) {
                        ActivityPlayVideo.launch(ChooseLevelVideoActivity.this,
                                video.getVideoId(),
                                video.getThumb(), video.getTitle(), video.getDuration(), false);
                    }
                }
            }
        });
        typingWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playModeLayout.setVisibility(View.GONE);
                difficultyLayout.setVisibility(View.VISIBLE);
                isGameType = false;
            }
        });

        // The preview is filled from the parcel when there is one, otherwise from the latest-video
        // record. If neither exists, the views keep their layout defaults. A parcel still waiting
        // for the fetch shows an empty title here until onSuccess fills it.
        if (video != null) {
            // An empty or null duration hides the label rather than showing blank text.
            if (!TextUtils.isEmpty(video.getDuration())) {
                durationView.setText(video.getDuration());
                durationView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.GONE);

            }
            titleView.setText(video.getTitle());
            RequestManager requestManager = Glide.with(this);
            DrawableTypeRequest<String> request = requestManager.load(video.getThumb());
            // dontAnimate turns off Glide's fade-in, and the placeholder is shown while the
            // thumbnail loads.
            request.dontAnimate();
            request.placeholder(R.drawable.ic_no_image_rec);
            request.into(previewImage);
        } else if (App.getInstance().getLatestVideo() != null
                && App.getInstance().getLatestVideo().getVideo() != null) {
            if (!TextUtils.isEmpty(App.getInstance().getLatestVideo().getVideo().getDuration())) {
                durationView.setText(App.getInstance().getLatestVideo().getVideo().getDuration());
                durationView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.GONE);

            }
            titleView.setText(App.getInstance().getLatestVideo().getVideo().getTitle());
            RequestManager requestManager = Glide.with(this);
            DrawableTypeRequest<String> request = requestManager.load(App.getInstance().getLatestVideo().getVideo().getThumb());
            request.dontAnimate();
            request.placeholder(R.drawable.ic_no_image_rec);
            request.into(previewImage);
        }


        // Automatic resume for screens opened through startLatest. isContinue is set before
        // launching so the saved state carries it, and this screen stays beneath the launched one,
        // so back returns here. A stored mode other than "sub", "choice" or "typing" launches
        // nothing.
        if (isLatestVideo && !isContinue) {
            if (App.getInstance().getLatestVideo() != null && App.getInstance().getLatestVideo().getVideo() != null) {
                isContinue = true;
                if (App.getInstance().getLatestVideo().getPlayMode().equals("sub")) {
                    ActivityPlayVideo.launch(ChooseLevelVideoActivity.this,
                            App.getInstance().getLatestVideo().getVideo().getVideoId(),
                            App.getInstance().getLatestVideo().getVideo().getThumb(),
                            App.getInstance().getLatestVideo().getVideo().getTitle(),
                            App.getInstance().getLatestVideo().getVideo().getDuration(), true);
                } else if (App.getInstance().getLatestVideo().getPlayMode().equals("choice")) {
                    int level;
                    // The stored level is a string parsed with Integer.valueOf, so "3" resumes at
                    // level 3; a null level falls back to 1.
                    if (App.getInstance().getLatestVideo().getLevel() == null) {
                        level = 1;
                    } else {
                        level = Integer.valueOf(App.getInstance().getLatestVideo().getLevel());
                    }
                    ActivityVideoMutilChoiceGame.startGameWithVideo(ChooseLevelVideoActivity.this,
                            App.getInstance().getLatestVideo().getVideo().getVideoId(),
                            App.getInstance().getLatestVideo().getVideo().getThumb(),
                            App.getInstance().getLatestVideo().getVideo().getTitle(),
                            App.getInstance().getLatestVideo().getVideo().getDuration(), level, true);
                } else if (App.getInstance().getLatestVideo().getPlayMode().equals("typing")) {
                    int level;
                    if (App.getInstance().getLatestVideo().getLevel() == null) {
                        level = 1;
                    } else {
                        level = Integer.valueOf(App.getInstance().getLatestVideo().getLevel());
                    }
                    ActivityTypeWordGame.startGameWithVideo(ChooseLevelVideoActivity.this,
                            App.getInstance().getLatestVideo().getVideo().getVideoId(),
                            App.getInstance().getLatestVideo().getVideo().getThumb(),
                            App.getInstance().getLatestVideo().getVideo().getTitle(),
                            App.getInstance().getLatestVideo().getVideo().getDuration(), level, true);
                }
            }
        }
    }

    /**
     * Expands the root from the stored point and radius to a final radius equal to the larger
     * side, for example 1920 on a 1080 by 1920 root.
     */
    private void startCircularReveal() {
        float ra = Math.max(rootView.getWidth(), rootView.getHeight());
        Animator va = ViewAnimationUtils.createCircularReveal(rootView, revealX, revealY, revealRadius, ra);

        va.setDuration(400);
        // The view is made visible in the same step the animation starts, so it first appears
        // through the reveal.
        rootView.setVisibility(View.VISIBLE);
        va.start();
    }

    /**
     * Restored state takes precedence over the intent. The reveal fields are read only from the
     * intent, and isContinue only from saved state, so a fresh launch always starts with it false.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            //retrieve data
            video = savedInstanceState.getParcelable("extra_video");
            isLatestVideo = savedInstanceState.getBoolean("extra_latest_video", false);
            isGameType = savedInstanceState.getBoolean("extra_type_game", false);
            isContinue = savedInstanceState.getBoolean("extra_is_continue", false);
        } else {
            if (getIntent().hasExtra("x") && getIntent().hasExtra("y")) {
                revealX = getIntent().getIntExtra("x", -1);
                revealY = getIntent().getIntExtra("y", -1);
                revealRadius = getIntent().getIntExtra("ra", -1);
            }
            video = getIntent().getParcelableExtra("extra_video");
            if (getIntent().hasExtra("extra_latest_video")) {
                isLatestVideo = getIntent().getBooleanExtra("extra_latest_video", false);
            }
            // Neither start nor startLatest puts "extra_type_game", so when the screen is opened
            // through them this reads the default false.
            isGameType = getIntent().getBooleanExtra("extra_type_game", false);
        }

        // Fetch the missing title, duration and thumbnail from the YouTube Data API
        if (video != null && TextUtils.isEmpty(video.getTitle())) {
            // Shown before the request and dismissed in onSuccess or onError. This also runs after
            // recreation if the saved video still has no title.
            DialogHelper.showDefaultWaitingDialog(this);
            Single.fromCallable(new Callable<VideoListResponse>() {
                @Override
                public VideoListResponse call() throws Exception {
                    // A new YouTube client is built for each call, and its request initializer
                    // adds nothing to the requests.
                    HttpTransport transport = AndroidHttp.newCompatibleTransport();
                    JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();

                    YouTube.Videos.List videosList = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                        @Override
                        public void initialize(HttpRequest httpRequest) throws IOException {
                        }
                    }).setApplicationName("4English").build().videos().
                            list("snippet,contentDetails");
                    videosList.setId(video.getVideoId());
                    // The API key comes from NativeUtils, derived from the app's signing hash.
                    videosList.setKey(NativeUtils.youtubeKey(AuthHelper.getSigningHash(App.getInstance())));
                    videosList.execute();
                    return videosList.execute();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<VideoListResponse>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onSuccess(VideoListResponse o) {
                    // Each returned item overwrites all three fields, so if several items came
                    // back the last one would win. An empty response leaves video unchanged, and
                    // the views below are refilled from its existing fields.
                    if (o != null && o.getItems() != null && o.getItems().size() > 0) {
                        for (com.google.api.services.youtube.model.Video item : o.getItems()) {
                            if (item.getContentDetails() != null)
                                video.setDuration(CommonUtils.formatDuration(item.getContentDetails().getDuration()));
                            else
                                video.setDuration("");
                            if (item.getContentDetails() != null)
                                video.setTitle(item.getSnippet().getTitle());
                            else
                                video.setTitle("");
                            // Uses the medium thumbnail's URL, or an empty string when the
                            // snippet, its thumbnails or the medium entry is missing.
                            if (item.getSnippet() != null && item.getSnippet().getThumbnails() != null && item.getSnippet().getThumbnails().getMedium() != null)
                                video.setThumb(item.getSnippet().getThumbnails().getMedium().getUrl());
                            else
                                video.setThumb("");

                        }
                    }
                    if (video != null) {
                        if (!TextUtils.isEmpty(video.getDuration())) {
                            durationView.setText(video.getDuration());
                            durationView.setVisibility(View.VISIBLE);
                        } else {
                            durationView.setVisibility(View.GONE);

                        }
                        titleView.setText(video.getTitle());
                        // Unlike onCreate, this load is tied to the application context, so Glide
                        // does not cancel it together with the activity.
                        DrawableTypeRequest<String> request = Glide.with(App.getInstance()).load(video.getThumb());
                        request.dontAnimate();
                        request.placeholder(R.drawable.ic_no_image_rec);
                        request.into(previewImage);
                    }
                    // The dialog closes only after the views have been refilled.
                    DialogHelper.dismissWaitingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the dialog is dismissed through the view's message queue. The
                    // video keeps its empty title and no error is shown.
                    previewImage.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.dismissWaitingDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * Starts the multiple-choice game at the given level and logs it as the FILL mode. For the
     * latest video it returns silently when there is no record. A stored mode other than "choice"
     * is switched to "choice" with its sub index reset to 0, so a later automatic resume reopens
     * this game.
     */
    private void openChoiceGame(int level) {
        String id;
        String thumb;
        String duration;
        String title;
        EventTracker.logVideoPlayMode(EventTracker.VideoPlayMode.FILL, String.valueOf(level));
        if (isLatestVideo) {
            if (App.getInstance().getLatestVideo() == null || App.getInstance().getLatestVideo().getVideo() == null) {
                return;
            }
            if (!App.getInstance().getLatestVideo().getPlayMode().equals("choice")) {
                App.getInstance().getLatestVideo().setPlayMode("choice");
                App.getInstance().getLatestVideo().setCurrentSubIndex(0);
            }
            id = App.getInstance().getLatestVideo().getVideo().getVideoId();
            thumb = App.getInstance().getLatestVideo().getVideo().getThumb();
            title = App.getInstance().getLatestVideo().getVideo().getTitle();
            duration = App.getInstance().getLatestVideo().getVideo().getDuration();
        } else {
            if (video == null) return;
            id = video.getVideoId();
            thumb = video.getThumb();
            title = video.getTitle();
            duration = video.getDuration();
        }
        // The game is opened with startGame, not the startGameWithVideo call used for the
        // automatic resume.
        ActivityVideoMutilChoiceGame.startGame(this, id, thumb, title, duration, level);
    }

    /**
     * Same as openChoiceGame for the typing game: logs TYPE with the level and stores the "typing"
     * mode on the latest-video record.
     */
    private void openTypingGame(int level) {
        String id;
        String thumb;
        String duration;
        String title;
        EventTracker.logVideoPlayMode(EventTracker.VideoPlayMode.TYPE, String.valueOf(level));
        if (isLatestVideo) {
            if (App.getInstance().getLatestVideo() == null || App.getInstance().getLatestVideo().getVideo() == null) {
                return;
            }
            if (!App.getInstance().getLatestVideo().getPlayMode().equals("typing")) {
                App.getInstance().getLatestVideo().setPlayMode("typing");
                App.getInstance().getLatestVideo().setCurrentSubIndex(0);
            }
            id = App.getInstance().getLatestVideo().getVideo().getVideoId();
            thumb = App.getInstance().getLatestVideo().getVideo().getThumb();
            title = App.getInstance().getLatestVideo().getVideo().getTitle();
            duration = App.getInstance().getLatestVideo().getVideo().getDuration();
        } else {
            if (video == null) return;
            id = video.getVideoId();
            thumb = video.getThumb();
            title = video.getTitle();
            duration = video.getDuration();
        }
        ActivityTypeWordGame.startGame(this, id, thumb, title, duration, level);
    }

    /**
     * Only the sign-in started by the favourite button uses code 100. A successful sign-in shows a
     * toast, and the favourite is not retried.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Toasty.success(this, R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * When the level panel is showing, back returns to the mode panel instead of closing the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (difficultyLayout.getVisibility() == View.VISIBLE) {
            playModeLayout.setVisibility(View.VISIBLE);
            difficultyLayout.setVisibility(View.GONE);
        } else super.onBackPressed();
    }

    /**
     * Clears the presenter's listeners so its callbacks stop reaching this screen, and disposes
     * the metadata request so its result is not delivered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (favPresenter != null)
            favPresenter.clearListeners();
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the status bar style is applied again when returning from the
        // player or a game.
        EventTracker.applyDarkStatusBar(this);
    }

    /**
     * Writes the keys readArguments reads back, except the reveal coordinates. Because the saved
     * video includes any fetched title, a recreation after a successful fetch does not request it
     * again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_video", video);
        outState.putBoolean("extra_latest_video", isLatestVideo);
        outState.putBoolean("extra_type_game", isGameType);
        outState.putBoolean("extra_is_continue", isContinue);
    }
}
