/*
 * Shows one favourite video as a list row. bindVideo fills in the title, duration, relative time
 * and thumbnail from a Video. The click handlers set up in onFinishInflate act on whichever video
 * was bound last. Tapping the row opens ChooseLevelVideoActivity with the row's position on
 * screen, and the delete button posts a RemoveFavVideoEvent for a subscriber to handle. The child
 * views are looked up only in onFinishInflate, so bindVideo relies on inflation having finished
 * first.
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
import com.evvotec.englisheveryday.events.RemoveFavVideoEvent;
import com.evvotec.englisheveryday.features.video.ChooseLevelVideoActivity;

import org.greenrobot.eventbus.EventBus;

public class FavVideoView extends RelativeLayout {

    private TextView titleView, timeView, durationView;
    private ImageView thumbView;
    /**
     * Set by bindVideo and read only when a click happens, so both listeners act on the video
     * bound most recently.
     */
    private Video video;

    public FavVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindVideo(Video video) {
        this.video = video;
        titleView.setText(video.getTitle());
        // A null or empty duration hides the label with INVISIBLE rather than GONE, so the row
        // keeps the label's space.
        if (!TextUtils.isEmpty(video.getDuration())) {
            durationView.setVisibility(VISIBLE);
            durationView.setText(video.getDuration());
        } else {
            durationView.setVisibility(INVISIBLE);
        }
        // A timestamp of zero or below is treated as unknown and hidden. Any other value is shown
        // relative to now, for example "3 hours ago".
        if (video.getTimeStamp() > 0) {
            String time = DateUtils.getRelativeTimeSpanString(video.getTimeStamp()).toString();
            timeView.setVisibility(VISIBLE);
            timeView.setText(time);
        } else {
            timeView.setVisibility(INVISIBLE);
        }

        // Glide shows the placeholder until the thumbnail arrives, and into() replaces any earlier
        // load aimed at this ImageView.
        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(getContext()).load(video.getThumb());
        request.placeholder(R.drawable.ic_no_image_rec);
        request.into(thumbView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title);
        durationView = (TextView) findViewById(R.id.duration);
        thumbView = (ImageView) findViewById(R.id.thumb);
        timeView = (TextView) findViewById(R.id.time);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity receives the row's horizontal centre, its top edge on screen and
                // its height. For example, a row at (0, 400) that is 1080 wide and 200 tall gives
                // x 540, y 400 and height 200.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                ChooseLevelVideoActivity.start(getContext(), video, x + v.getWidth() / 2, y, v.getHeight());
            }
        });

        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RemoveFavVideoEvent(video));
            }
        });
    }
}
