/*
 * A news row that can be deleted. bindNews fills in the title, the audio badge, the article
 * thumbnail, the website thumbnail and a relative time, and it wires up the delete button. The
 * item's offline flag decides the path for both actions. Offline items are deleted through
 * DeleteOfflineNewsEvent and opened by passing the whole item to NewsDetailWebviewActivity. Other
 * items are deleted through DeleteBookmarkEvent and opened by their id. The source name and dot
 * views are always hidden in this row.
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
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.events.DeleteBookmarkEvent;
import com.evvotec.englisheveryday.events.DeleteOfflineNewsEvent;
import com.evvotec.englisheveryday.features.newsdetail.NewsDetailWebviewActivity;

import org.greenrobot.eventbus.EventBus;

public class ItemNewsCanDeleteView extends RelativeLayout {

    private NewsV2 news;
    private TextView titleView, sourceView, timeView, dotView;
    private ImageView thumbView, audioIcon, webThumbView;

    public ItemNewsCanDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindNews(NewsV2 news) {
        this.news = news;
        // Leading and trailing whitespace is trimmed from the raw title before it is shown.
        titleView.setText(news.getRawTitle().trim());
        if (news.isAudioNews()) {
            audioIcon.setVisibility(VISIBLE);
        } else {
            audioIcon.setVisibility(GONE);
        }
        // This row never shows the source name or the dot view, whatever the news item holds.
        sourceView.setVisibility(View.GONE);
        dotView.setVisibility(View.GONE);
        // The listener is replaced on every bind so it captures this item. getOffline is checked
        // at click time, not at bind time.
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (news.getOffline()) {
                    EventBus.getDefault().post(new DeleteOfflineNewsEvent(news));
                } else {
                    EventBus.getDefault().post(new DeleteBookmarkEvent(news));
                }
            }
        });

        // An empty article thumbnail URL collapses the image with GONE. Otherwise Glide loads it
        // with a square placeholder.
        if (TextUtils.isEmpty(news.getThumb())) {
            thumbView.setVisibility(View.GONE);
        } else {
            com.bumptech.glide.DrawableTypeRequest<String> builder = com.bumptech.glide.Glide.with(getContext()).load(news.getThumb());
            builder.placeholder(R.drawable.ic_no_image_square);
            builder.into(thumbView);
            thumbView.setVisibility(View.VISIBLE);
        }

        // The website thumbnail follows the same rule, but it has no fade and uses the web
        // placeholder.
        if (TextUtils.isEmpty(news.getWebsiteThumb())) {
            webThumbView.setVisibility(View.GONE);
        } else {
            webThumbView.setVisibility(VISIBLE);
            com.bumptech.glide.DrawableTypeRequest<String> builder = com.bumptech.glide.Glide.with(getContext()).load(news.getWebsiteThumb());
            builder.dontAnimate();
            builder.placeholder(R.drawable.ic_web_thumb_none);
            builder.into(webThumbView);
        }

        // The timestamp is formatted relative to now with no check for zero. For example, a value
        // two days before now reads "2 days ago".
        String time = DateUtils.getRelativeTimeSpanString(news.getTimeStamp()).toString();
        timeView.setText(time);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dotView = (TextView) findViewById(R.id.dot);
        titleView = (TextView) findViewById(R.id.title);
        sourceView = (TextView) findViewById(R.id.source_name);
        thumbView = (ImageView) findViewById(R.id.thumb);
        timeView = (TextView) findViewById(R.id.time);
        audioIcon = (ImageView) findViewById(R.id.ic_audio);
        webThumbView = (ImageView) findViewById(R.id.web_thumb);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline items pass the whole NewsV2 to the activity, while the others pass only
                // getNewId().
                if (news.getOffline()) {
                    NewsDetailWebviewActivity.start(getContext(), news);
                } else {
                    NewsDetailWebviewActivity.startWithId(getContext(), news.getNewId());
                }
            }
        });
    }
}
