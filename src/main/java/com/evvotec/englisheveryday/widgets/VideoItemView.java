/*
 * Shows one Video as a list row. After inflation, onFinishInflate looks up the title, duration,
 * time and thumbnail children, and bind fills them from a Video and keeps it for the click
 * handler. A tap opens ChooseLevelVideoActivity with the video plus the row's on-screen horizontal
 * center, top edge and height. bind uses those child views, so it must run after inflation has
 * finished.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.features.video.ChooseLevelVideoActivity;

public class VideoItemView extends RelativeLayout {
    private TextView titleView;
    private TextView durationView;
    private TextView timeView;
    private ImageView thumbView;
    private Video video;

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Video video) {
        this.video = video;
        titleView.setText(video.getTitle());

        // Duration and time are hidden with INVISIBLE rather than GONE, so they keep their space
        // and rows keep the same layout.
        if (!TextUtils.isEmpty(video.getDuration())) {
            durationView.setVisibility(VISIBLE);
            durationView.setText(video.getDuration());
        } else {
            durationView.setVisibility(INVISIBLE);
        }

        // A timestamp of 0 or below is treated as unknown; any other value is shown relative to
        // the current time.
        if (video.getTimeStamp() > 0) {
            String timeStr = DateUtils.getRelativeTimeSpanString(video.getTimeStamp()).toString();
            timeView.setVisibility(VISIBLE);
            timeView.setText(timeStr);
        } else {
            timeView.setVisibility(INVISIBLE);
        }

        // Glide shows ic_no_image_rec while the thumbnail loads; the placeholder is set on the
        // request before into starts it.
        com.bumptech.glide.DrawableTypeRequest<String> glideRequest = com.bumptech.glide.Glide.with(getContext()).load(video.getThumb());
        glideRequest.placeholder(R.drawable.ic_no_image_rec);
        glideRequest.into(thumbView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.title);
        durationView = findViewById(R.id.duration);
        thumbView = findViewById(R.id.thumb);
        timeView = findViewById(R.id.time);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] screenPosition = new int[2];
                v.getLocationOnScreen(screenPosition);

                int left = screenPosition[0];
                int top = screenPosition[1];

                // clickedY is the row's top edge, not its center: a row at (0, 300) that is 1080
                // px wide gives (540, 300).
                int clickedX = left + v.getWidth() / 2;
                int clickedY = top;

                // video is whatever bind last stored, or null if bind was never called.
                ChooseLevelVideoActivity.start(getContext(), video, clickedX, clickedY, v.getHeight());
            }
        });
    }
}
