/*
 * Shows a horizontal strip of suggested videos with a see-all control on a home screen card.
 * onFinishInflate builds the list, its adapter and both click handlers; bindSuggestions fills the
 * list that the adapter shares, but only while it is still empty, so later binds keep the first
 * set. Tapping a video logs an event and starts ChooseLevelVideoActivity. Tapping see-all logs an
 * event and posts an OpenScreenEvent on the default EventBus that names VideoContainerFragment.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.entities.home.HomeVideoItem;
import com.evvotec.englisheveryday.events.OpenScreenEvent;
import com.evvotec.englisheveryday.features.video.ChooseLevelVideoActivity;
import com.evvotec.englisheveryday.features.video.VideoContainerFragment;
import com.evvotec.englisheveryday.listening.VideoAdapter;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeVideoItemView extends RelativeLayout {
    /**
     * Same list instance the adapter reads; it is changed in place and followed by
     * notifyDataSetChanged so the adapter sees the change.
     */
    private List<Video> videos;
    private VideoAdapter videoAdapter;

    public HomeVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns early on a null item or a null suggestion list. For example, three suggestions give
     * a five-entry list with blank Video objects at indexes 0 and 4.
     */
    public void bindSuggestions(HomeVideoItem homeSuggestVideo) {
        if (homeSuggestVideo == null || homeSuggestVideo.getSuggestionVideos() == null) {
            return;
        }
        // The list is null until onFinishInflate runs, so an earlier bind does nothing; a
        // non-empty list means the strip is already filled.
        if (videos != null && videos.size() == 0) {
            videos.addAll(homeSuggestVideo.getSuggestionVideos());
            // empty entries pad the list at both ends
            videos.add(0, new Video());
            videos.add(new Video());
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created before the adapter so both hold the same list.
        videos = new ArrayList<>();

        RecyclerView videoList = findViewById(R.id.video_list);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        videoList.setItemAnimator(null);
        LinearLayoutManager horizontalLayoutManager = new WrapContentLinearLayoutManager(getContext());
        horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        videoList.setLayoutManager(horizontalLayoutManager);
        videoAdapter = new VideoAdapter(getContext(), true, videos,
                new VideoAdapter.OnVideoClickListener() {
                    @Override
                    public void onVideoClick(Video source) {
                        EventTracker.logEvent("home_video_opened");
                        ChooseLevelVideoActivity.start(getContext(), source, -1, -1, 0);
                    }
                });
        videoList.setAdapter(videoAdapter);

        findViewById(R.id.video_see_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("home_video_more_clicked");
                // The fragment's canonical class name is the screen identifier the event carries.
                EventBus.getDefault().post(new OpenScreenEvent(VideoContainerFragment.class.getCanonicalName()));
            }
        });
    }
}
