/*
 * Renders one news search result row: bind copies a NewsV2 into the title, source name,
 * thumbnails, relative time and an expandable, highlighted snippet, and the click listener
 * installed in onFinishInflate later reads that same stored news to open it. onFinishInflate must
 * run before bind, because bind writes into the child views it looks up. The news object and the
 * suggested flag are state shared between bind and the click handler, so the last bind decides
 * what a tap opens and whether the tap is logged.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.features.newsdetail.NewsDetailWebviewActivity;
import com.evvotec.englisheveryday.features.website.TranslateBrowserActivity;
import com.evvotec.englisheveryday.analytics.EventTracker;

public class ResultNewsView extends RelativeLayout {

    private TextView titleView;
    private TextView sourceNameView;
    private ImageView thumbView;
    private TextView timeView;
    private ExpandableTextView snippetView;
    private ImageView audioIconView;
    private ImageView webThumbView;
    private NewsV2 news;
    private View dividerView;
    private boolean isSuggested;
    /**
     * Expanded or collapsed snippet state, keyed by list position. It is created per view in
     * onFinishInflate, so a stored state is only seen again when this same view is bound to that
     * position.
     */
    private SparseBooleanArray expandedStates;

    public ResultNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(NewsV2 n, boolean isSuggested, int pos, String searchingWord, boolean hideDivider) {
        news = n;
        this.isSuggested = isSuggested;
        // Stored on the news object so the click handler can pass the searched word to the detail
        // screen.
        news.setSearchingWord(searchingWord);
        titleView.setText(news.getRawTitle());
        if(news.isAudioNews()){
            audioIconView.setVisibility(VISIBLE);
        } else {
            audioIconView.setVisibility(GONE);
        }
        if(TextUtils.isEmpty(news.getWebsiteThumb())) {
            webThumbView.setVisibility(GONE);
        } else {
            webThumbView.setVisibility(VISIBLE);
            // Loaded through the application instance rather than this view's context. The
            // placeholder shows while the image loads.
            com.bumptech.glide.DrawableTypeRequest<String> webThumbRequest = com.bumptech.glide.Glide.with(App.getInstance()).load(news.getWebsiteThumb());
            webThumbRequest.dontAnimate();
            webThumbRequest.placeholder(R.drawable.ic_web_thumb_none);
            webThumbRequest.into(webThumbView);
        }
        if(hideDivider) {
            dividerView.setVisibility(GONE);
        } else {
            dividerView.setVisibility(VISIBLE);
        }
        sourceNameView.setText(news.getWebsiteName());
        sourceNameView.setVisibility(VISIBLE);
        String snippet = news.getSnippet();
        // Swaps the red highlight span for a font tag in the app's blue, so Html.fromHtml colors
        // the highlighted fragment. A snippet without such a span passes through unchanged.
        snippet = snippet.replace("<span style=\"color:red\">", "<font color='#3372F4'>");
        snippet = snippet.replace("</span>", "</font>");
        // The fromHtml overload that takes flags exists only from API 24 (N), so older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            snippetView.setTextWithState(Html.fromHtml(snippet, Html.FROM_HTML_MODE_COMPACT), expandedStates, pos);
        } else {
            snippetView.setTextWithState(Html.fromHtml(snippet), expandedStates, pos);
        }
        com.bumptech.glide.DrawableTypeRequest<String> thumbRequest = com.bumptech.glide.Glide.with(getContext()).load(news.getThumb());
        thumbRequest.placeholder(R.drawable.ic_no_image_rec);
        thumbRequest.into(thumbView);
        // Formats the timestamp relative to now; for example, a time two hours ago becomes text
        // like "2 hours ago".
        String relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(
                news.getTimeStamp()).toString();
        timeView.setText(relativeTimeSpanString);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        expandedStates = new SparseBooleanArray();
        titleView = findViewById(R.id.title);
        sourceNameView = findViewById(R.id.source_name);
        thumbView = findViewById(R.id.thumb);
        timeView = findViewById(R.id.time);
        snippetView = findViewById(R.id.snippet);
        audioIconView = findViewById(R.id.ic_audio);
        webThumbView = findViewById(R.id.web_thumb);
        dividerView = findViewById(R.id.divider);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSuggested) {
                    EventTracker.logEvent("home_suggested_content_opened");
                }
                // Pages flagged for the translated browser open by URL. Others open the detail
                // screen by id, with the searched word that bind stored.
                if (news.isOpenTranslatedBrowser()) {
                    TranslateBrowserActivity.launch(getContext(), news.getUrl());
                } else {
                    NewsDetailWebviewActivity.startWithSearch(getContext(), news.getNewId(), news.getSearchingWord());
                }
            }
        });
    }
}
