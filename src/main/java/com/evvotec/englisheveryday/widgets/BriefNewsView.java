/*
 * Draws a compact news row (title, optional source, thumbnail, relative time, audio icon and
 * delete button) and decides which screen opens the article on a tap. onFinishInflate looks up the
 * child views and installs the tap handler. bind fills them from a NewsV2, and bindWithDividers
 * does the same, then picks a divider and turns on open-logging. Deleting an offline item is
 * reported through the default EventBus.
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
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.events.DeleteOfflineNewsEvent;
import com.evvotec.englisheveryday.features.newsdetail.NewsDetailWebviewActivity;
import com.evvotec.englisheveryday.features.website.TranslateBrowserActivity;
import com.evvotec.englisheveryday.config.PromoPopupManager;

import org.greenrobot.eventbus.EventBus;

public class BriefNewsView extends RelativeLayout {

    private TextView titleView;
    private TextView sourceNameView;
    private TextView dotView;
    private TextView timeView;
    private ImageView thumbView;
    private ImageView audioIconView;
    private ImageView webThumbView;

    /**
     * Set by bind and read by the tap handler, so a tap always acts on the last bound item.
     */
    private NewsV2 news;

    private View smallDividerView;
    private View bigDividerView;
    /**
     * Once bindWithDividers has run on this view the flag stays true, because bind never resets
     * it; a reused row keeps logging opens.
     */
    private boolean logOpened = false;

    public BriefNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final NewsV2 news, boolean showWebsite, boolean showAlways) {
        this.news = news;
        titleView.setText(news.getRawTitle().trim());

        if (news.isAudioNews()) {
            audioIconView.setVisibility(VISIBLE);
        } else {
            audioIconView.setVisibility(GONE);
        }

        // The source line shows only when the caller asks for it, the promo flag is on, the item
        // is not audio and showAlways is false. For example, an audio item never shows its website
        // name.
        if (showWebsite && PromoPopupManager.promoVisible && !news.isAudioNews() && !showAlways) {
            sourceNameView.setText(news.getWebsiteName());
            sourceNameView.setVisibility(VISIBLE);
            dotView.setVisibility(VISIBLE);


            if (!TextUtils.isEmpty(news.getWebsiteThumb())) {
                webThumbView.setVisibility(VISIBLE);
                com.bumptech.glide.DrawableTypeRequest<String> webThumbBuilder = com.bumptech.glide.Glide.with(getContext()).load(news.getWebsiteThumb());
                webThumbBuilder.dontAnimate();
                webThumbBuilder.placeholder(R.drawable.ic_web_thumb_none);
                webThumbBuilder.into(webThumbView);
            } else {
                webThumbView.setVisibility(GONE);
            }

        } else {
            sourceNameView.setVisibility(GONE);
            dotView.setVisibility(GONE);
            webThumbView.setVisibility(GONE);
        }

        // Only offline items get a delete button. Its listener is replaced on each bind so it
        // targets the current item.
        if (news.getOffline()) {
            findViewById(R.id.btn_delete).setVisibility(VISIBLE);
            findViewById(R.id.btn_delete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new DeleteOfflineNewsEvent(news));
                }
            });
        } else {
            findViewById(R.id.btn_delete).setVisibility(GONE);
        }

        // With no thumbnail URL the image is hidden, and Glide.clear cancels any load still
        // running for this reused ImageView, so an older picture cannot arrive later.
        if (TextUtils.isEmpty(news.getThumb())) {
            thumbView.setVisibility(GONE);
            com.bumptech.glide.Glide.clear(thumbView);
        } else {
            com.bumptech.glide.DrawableTypeRequest<String> builder = com.bumptech.glide.Glide.with(getContext()).load(news.getThumb());
            // The same dimension is used for width and height, so the image is decoded at a square
            // size matching the thumbnail slot.
            builder.override((int) getResources().getDimension(R.dimen.thumb_news_size), (int) getResources().getDimension(R.dimen.thumb_news_size));
            builder.placeholder(R.drawable.ic_no_image_rec);
            builder.into(thumbView);
            thumbView.setVisibility(VISIBLE);
        }

        // A timestamp of zero or less shows no time and also hides the separator dot, even if the
        // website block above made it visible. This step must run after that block for the hide to
        // take effect.
        if (news.getTimeStamp() > 0) {
            // DateUtils turns the epoch-millisecond value into text relative to now, such as "2
            // hours ago".
            String relativeTime = DateUtils.getRelativeTimeSpanString(news.getTimeStamp()).toString();
            timeView.setVisibility(VISIBLE);
            timeView.setText(relativeTime);
        } else {
            dotView.setVisibility(GONE);
            timeView.setVisibility(GONE);
        }
    }

    public void bindWithDividers(NewsV2 news, boolean isFollowing, boolean showWebsite, boolean showAlways) {
        logOpened = true;
        bind(news, showWebsite, showAlways);
        // Layouts without both dividers skip the divider step, but the row is still bound and
        // still logs opens.
        if (smallDividerView == null || bigDividerView == null) {
            return;
        }

        // A following item gets the thin divider; otherwise the thick divider is shown.
        if (isFollowing) {
            bigDividerView.setVisibility(GONE);
            smallDividerView.setVisibility(VISIBLE);
        } else {
            bigDividerView.setVisibility(VISIBLE);
            smallDividerView.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dotView = findViewById(R.id.dot);
        titleView = findViewById(R.id.title);
        sourceNameView = findViewById(R.id.source_name);

        thumbView = findViewById(R.id.thumb);
        timeView = findViewById(R.id.time);
        audioIconView = findViewById(R.id.ic_audio);
        webThumbView = findViewById(R.id.web_thumb);

        smallDividerView = findViewById(R.id.small_divider);
        bigDividerView = findViewById(R.id.big_divider);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (logOpened) {
                    EventTracker.logEvent("home_news_opened");
                }

                // The translated-browser flag is checked before offline state, so it wins when
                // both are set. Offline items pass the whole object to the detail screen, while
                // others pass only the id.
                if (news.isOpenTranslatedBrowser()) {
                    TranslateBrowserActivity.launch(getContext(), news.getUrl());
                } else if (news.getOffline()) {
                    NewsDetailWebviewActivity.start(getContext(), news);
                } else {
                    NewsDetailWebviewActivity.startWithId(getContext(), news.getNewId());
                }
            }
        });
    }
}
