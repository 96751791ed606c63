/*
 * Shows the listening tab: a horizontal row of editor choices, a horizontal row of podcasts, a
 * vertical list of videos and a bar for resuming the last video. onViewCreated binds the views,
 * creates the three backing lists and their adapters, and wires the "see all" buttons, which push
 * full-list fragments onto the back stack. onDataLoaded later refills those same lists in place
 * from the presenter's result. showContinueVideo records the latest video on the App instance and
 * shows or hides the bar. The fragment joins the default EventBus in onCreate and leaves it in
 * onDestroy.
 */
package com.evvotec.englisheveryday.listening;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.base.ActionBarHost;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.base.FlashSaleHost;
import com.evvotec.englisheveryday.entities.LatestVideo;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.events.AdsCheckEvent;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.features.editorchoice.EditorChoiceContainerFragment;
import com.evvotec.englisheveryday.features.main.WidgetHolder;
import com.evvotec.englisheveryday.features.newsdetail.NewsDetailWebviewActivity;
import com.evvotec.englisheveryday.features.video.ChooseLevelVideoActivity;
import com.evvotec.englisheveryday.features.video.VideoContainerFragment;
import com.evvotec.englisheveryday.features.video.videowithgame.latestvideo.LatestVideoStore;
import com.evvotec.englisheveryday.features.website.TranslateBrowserActivity;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseFragment;
import com.evvotec.englisheveryday.config.PromoPopupManager;
import com.evvotec.englisheveryday.home.news.NewsListAdapter;
import com.evvotec.englisheveryday.newsfeed.PodcastContainerFragment;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.MainActionBarView;
import com.evvotec.englisheveryday.widgets.SaleOffView;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Uses the back stack it fills itself: the "see all" buttons add fragments over this one, and
 * handleBackPress pops them.
 */
public class ListeningFragment extends RefreshBaseFragment<ListeningListPresenter> implements FlashSaleHost, ActionBarHost {

    private ImageView videoThumb;
    private TextView videoNameView;
    private TextView videoDurationView;
    private ProgressBar videoProgress;
    private View continueVideoView;
    private View videoListView;
    private FrameLayout flashSaleContainer;
    private FrameLayout actionBarContainer;
    /**
     * These three lists are null until onViewCreated runs, and onDataLoaded uses them without null
     * checks, so data must not arrive before the view exists.
     */
    private List<NewsV2> editorChoices;
    private List<NewsV2> podcasts;
    private List<Video> videos;
    /**
     * editorAdapter and podcastAdapter use the same adapter class; only their lists differ.
     */
    private NewsListAdapter editorAdapter;
    private NewsListAdapter podcastAdapter;
    private VideoItemAdapter videoAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_listening;
    }

    @Override
    public void addActionBar() {
        // The container is only bound in onViewCreated, so a call made before then adds nothing.
        if (actionBarContainer != null) {
            MainActionBarView view = WidgetHolder.getInstance().getWidget(getContext());
            actionBarContainer.addView(view);
        }
    }

    @Override
    public void onDataLoaded(ListeningListPresenter model) {
        super.onDataLoaded(model);
        // A missing result, data object or payload leaves all three lists as they were.
        if (model != null && model.getResult2() != null &&  model.getResult2().getData() != null) {
            List<NewsV2> newEditorChoices = model.getResult2().getData().getEditorNews();
            // An empty or null editor list hides the section view and leaves the old editor items
            // in place.
            if (newEditorChoices != null && newEditorChoices.size() > 0) {
                editorChoices.clear();
                editorChoices.addAll(newEditorChoices);
                // A blank NewsV2 is added at both ends, so 3 editor news items become 5 adapter
                // items with the first and last empty.
                editorChoices.add(0, new NewsV2());
                editorChoices.add(new NewsV2());
                editorAdapter.notifyDataSetChanged();
                // The visibility of this view follows the editor result only, not the videos.
                videoListView.setVisibility(View.VISIBLE);
            } else {
                videoListView.setVisibility(View.GONE);
            }

            List<Video> newVideos = model.getResult2().getData().getVideos();
            // A null video list keeps the old videos, while an empty one clears them; videos get
            // no blank entries at the ends.
            if (newVideos != null) {
                videos.clear();
                videos.addAll(newVideos);
                videoAdapter.notifyDataSetChanged();
            }

            List<NewsV2> newPodcasts = model.getResult2().getData().getPodCasts();
            // Podcasts are padded like editor choices, so an empty podcast list still gives the
            // adapter 2 blank items.
            if (newPodcasts != null) {
                podcasts.clear();
                podcasts.addAll(newPodcasts);
                podcasts.add(0, new NewsV2());
                podcasts.add(new NewsV2());
                podcastAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true only when the fragment is resumed and something was popped; false tells the
     * caller nothing was handled.
     */
    public boolean handleBackPress() {
        if (isResumed()) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
        }
        return false;
    }

    @Override
    public ModelPresenter<ListeningListPresenter> createPresenter() {
        // The presenter reports back to this fragment, and its model is a ListeningListPresenter.
        return new ListeningPresenter(getContext(), this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoThumb = (ImageView) view.findViewById(R.id.video_thumb);
        videoNameView = (TextView) view.findViewById(R.id.video_name);
        videoDurationView = (TextView) view.findViewById(R.id.video_duration);
        // The progress bar id comes from the com.facebook R class, not the app's R.
        videoProgress = (ProgressBar) view.findViewById(com.facebook.R.id.progress_bar);
        continueVideoView = view.findViewById(R.id.view_continue_video);
        videoListView = view.findViewById(R.id.list_vn);
        flashSaleContainer = (FrameLayout) view.findViewById(R.id.flash_sale_view);
        actionBarContainer = (FrameLayout) view.findViewById(R.id.actionbar_layout);
        // The adapters keep these exact list instances, and onDataLoaded edits them in place.
        // Reassigning a list would detach it from its adapter.
        editorChoices = new ArrayList<>();
        podcasts = new ArrayList<>();
        videos = new ArrayList<>();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.editors_news_list);
        // With no item animator, notifyDataSetChanged redraws the rows without change animations.
        recyclerView.setItemAnimator(null);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Items flagged for the translated browser open by URL; all others open the detail screen
        // by id.
        editorAdapter = new NewsListAdapter(getContext(), editorChoices, new NewsListAdapter.OnNewsClickListener() {
            @Override
            public void onNewsClick(NewsV2 news) {
                if (news.isOpenTranslatedBrowser()) {
                    TranslateBrowserActivity.launch(getContext(), news.getUrl());
                } else {
                    NewsDetailWebviewActivity.startWithId(getContext(), news.getNewId());
                }
            }
        });
        recyclerView.setAdapter(editorAdapter);

        recyclerView = (RecyclerView) view.findViewById(R.id.podCast_list);
        recyclerView.setItemAnimator(null);
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        podcastAdapter = new NewsListAdapter(getContext(), podcasts, new NewsListAdapter.OnNewsClickListener() {
            @Override
            public void onNewsClick(NewsV2 news) {
                if (news.isOpenTranslatedBrowser()) {
                    TranslateBrowserActivity.launch(getContext(), news.getUrl());
                } else {
                    NewsDetailWebviewActivity.startWithId(getContext(), news.getNewId());
                }
            }
        });
        recyclerView.setAdapter(podcastAdapter);

        recyclerView = (RecyclerView) view.findViewById(R.id.video_list);
        recyclerView.setItemAnimator(null);
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The video adapter gets the videos list itself, which onDataLoaded edits in place.
        videoAdapter = new VideoItemAdapter(videos);
        recyclerView.setAdapter(videoAdapter);

        view.findViewById(R.id.btn_del_playing_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatestVideoStore latestVideoStore = new LatestVideoStore();
                // The stored latest video is cleared and the bar is hidden.
                latestVideoStore.clearLatestVideo();
                // Passing null also clears the latest video stored on the App instance.
                showContinueVideo(null);
            }
        });

        continueVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (continueVideoView != null) {
                    ChooseLevelVideoActivity.startLatest(getActivity(), true, -1, -1, 0);
                }
            }
        });
        view.findViewById(R.id.video_see_all).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only commits while resumed, since committing a transaction after the state is
                // saved throws IllegalStateException.
                if (isResumed()) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // The first two animations run when the new fragment is pushed, the last two
                    // when it is popped.
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    VideoContainerFragment fragment = new VideoContainerFragment();
                    BaseFragment.withContainerId(R.id.tab_listening_container, fragment);
                    // add, not replace, keeps this fragment under the new one, and the back stack
                    // entry lets handleBackPress pop it.
                    transaction.add(R.id.tab_listening_container, fragment, "VideoContainerFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        // Does the same as the video "see all" button.
        view.findViewById(R.id.btn_bottom_more_video).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isResumed()) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    VideoContainerFragment fragment = new VideoContainerFragment();
                    BaseFragment.withContainerId(R.id.tab_listening_container, fragment);
                    transaction.add(R.id.tab_listening_container, fragment, "VideoContainerFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        // Opens the full podcast list in the same tab container, under its own tag.
        view.findViewById(R.id.podCast_see_all).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isResumed()) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    PodcastContainerFragment fragment = new PodcastContainerFragment();
                    BaseFragment.withContainerId(R.id.tab_listening_container, fragment);
                    transaction.add(R.id.tab_listening_container, fragment, "PodCastContainerFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        view.findViewById(R.id.see_all_editor_choice).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isResumed()) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    EditorChoiceContainerFragment fragment = new EditorChoiceContainerFragment();
                    // The editor choice list goes into R.id.container_all, not the tab container
                    // used by the other three buttons.
                    BaseFragment.withContainerId(R.id.container_all, fragment);
                    transaction.add(R.id.container_all, fragment, "EditorChoiceContainerFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        // Runs after the views are bound, so both containers are set when these methods check
        // them.
        addFlashSaleView();
        addActionBar();

        // Restores the bar from the video stored on the App instance; this also stores it again.
        showContinueVideo(App.getInstance().getLatestVideo());
    }

    @Override
    public void addFlashSaleView() {
        if (flashSaleContainer != null) {
            SaleOffView view = PromoPopupManager.getInstance().getPopupView(getContext());
            flashSaleContainer.addView(view);
        }
    }

    public void showContinueVideo(LatestVideo latestVideo) {
        // The video is stored before the view check, so it is kept even when no view exists yet.
        App.getInstance().setLatestVideo(latestVideo);
        if (continueVideoView == null || videoProgress == null) {
            return;
        }
        if (latestVideo != null && latestVideo.getVideo() != null) {
            // The bar's progress is the subtitle position: 40 subtitles with current index 10
            // fills a quarter of it; without subtitles the progress bar keeps its old values.
            if (latestVideo.getVideo().getSubtitles() != null) {
                videoProgress.setMax(latestVideo.getVideo().getSubtitles().size());
                videoProgress.setProgress(latestVideo.getCurrentSubIndex());
            }
            if (!TextUtils.isEmpty(latestVideo.getVideo().getDuration())) {
                videoDurationView.setVisibility(View.VISIBLE);
                videoDurationView.setText(latestVideo.getVideo().getDuration());
            } else {
                videoDurationView.setVisibility(View.GONE);
            }
            continueVideoView.setVisibility(View.VISIBLE);
            videoNameView.setText(latestVideo.getVideo().getTitle());
            // getContext is null once the fragment is detached, and Glide cannot start a load
            // without one.
            if (getContext() != null) {
                com.bumptech.glide.DrawableTypeRequest<String> glideRequest = Glide.with(getContext()).load(latestVideo.getVideo().getThumb());
                glideRequest.placeholder(R.drawable.ic_no_image_rec);
                glideRequest.into(videoThumb);
            }
        } else {
            continueVideoView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void checkAdsView(AdsCheckEvent adsCheckEvent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK shows the sign-in toast; every other result goes
        // only to the base class.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            es.dmoral.toasty.Toasty.success(getActivity(), R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus.register throws if the class has no @Subscribe methods; the two handlers here
        // give it those.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops holding this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPurchaseRefreshEvent(PurchaseRefreshEvent purchaseRefreshEvent) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the status bar each time the tab comes back to the front.
        EventTracker.applyDefaultStatusBar(getActivity());
    }
}
