/*
 * Displays one video channel as a row with its name, thumbnail, a horizontal list of its videos
 * and a "see all" link. onFinishInflate finds the views, gives the list a horizontal layout
 * manager and makes the link post a ChanelClickEvent for the bound channel. bind supplies the
 * name, a new adapter and the thumbnail. Tapping a video opens ChooseLevelVideoActivity directly
 * instead of going through the event bus.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Chanel;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.events.ChanelClickEvent;
import com.evvotec.englisheveryday.features.video.ChooseLevelVideoActivity;
import com.evvotec.englisheveryday.listening.VideoAdapter;

import org.greenrobot.eventbus.EventBus;

public class ChanelItemView extends RelativeLayout {

    private TextView titleView;
    private TextView seeAllView;
    private RecyclerView videoListView;
    private ImageView thumbView;
    /**
     * Written by bind and read by the "see all" listener when it fires, so the event carries the
     * channel bound last.
     */
    private Chanel channel;

    public ChanelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Chanel channel) {
        this.channel = channel;
        titleView.setText(channel.getDisplayName());

        // The adapter is rebuilt on every bind, so a reused row shows only the current channel's
        // videos.
        VideoAdapter adapter = new VideoAdapter(getContext(), false, channel.getVideos(), new VideoAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(Video video) {
                // Each tap passes the chosen video along with the fixed values -1, -1 and 0.
                ChooseLevelVideoActivity.start(getContext(), video, -1, -1, 0);
            }
        });
        videoListView.setAdapter(adapter);

        com.bumptech.glide.DrawableTypeRequest<String> builder = com.bumptech.glide.Glide.with(getContext()).load(channel.getThumb());
        // dontAnimate turns off Glide's fade-in, so a recycled row swaps thumbnails without a
        // crossfade.
        builder.dontAnimate();
        builder.placeholder(R.drawable.ic_no_image_rec);
        builder.into(thumbView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.name);
        seeAllView = findViewById(R.id.see_all);
        thumbView = findViewById(R.id.thumb);
        videoListView = findViewById(R.id.video_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoListView.setLayoutManager(layoutManager);

        seeAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChanelClickEvent(channel));
            }
        });
    }
}
