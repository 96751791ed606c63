/*
 * Shows one saved website as a row. bindWeb fills in the title, URL and thumbnail, and it records
 * whether the favourite icon is shown; the click handlers read that choice later. Tapping the
 * favourite icon sends a removal request for the URL through the default API and posts a
 * FavWebEvent. Tapping the row opens the page in one of two ways: inside the app through an
 * OpenInAppWebEvent, or in TranslateBrowserActivity. The views are looked up in onFinishInflate,
 * so that step must come before bindWeb.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.entities.Web;
import com.evvotec.englisheveryday.events.FavWebEvent;
import com.evvotec.englisheveryday.events.OpenInAppWebEvent;
import com.evvotec.englisheveryday.features.website.TranslateBrowserActivity;
import com.evvotec.englisheveryday.features.website.request.RemoveSavedLinkRequest;
import com.evvotec.englisheveryday.analytics.EventTracker;

import org.greenrobot.eventbus.EventBus;

public class FavWebView extends RelativeLayout implements View.OnClickListener {

    private ImageView thumbView;
    private TextView titleView, urlView;
    private View favView;
    private Web web;
    /**
     * Copies the favIcon flag from bindWeb. When it is false, opening the row is logged as a
     * home-screen web open.
     */
    private boolean showFav;

    public FavWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindWeb(Web web, boolean favIcon) {
        this.web = web;
        this.showFav = favIcon;
        // INVISIBLE keeps the icon's space, so the title and URL stay in the same place whether or
        // not the icon is shown.
        if (favIcon) {
            favView.setVisibility(VISIBLE);
        } else {
            favView.setVisibility(INVISIBLE);
        }
        titleView.setText(web.getTitle());
        urlView.setText(web.getUrl());

        com.bumptech.glide.DrawableTypeRequest<String> builder = com.bumptech.glide.Glide.with(getContext()).load(web.getThumb());
        // dontAnimate skips Glide's fade, so the view switches straight from the placeholder to
        // the loaded image.
        builder.dontAnimate();
        builder.placeholder(R.drawable.ic_web_thumb_none);
        builder.into(thumbView);
    }

    @Override
    public void onClick(View v) {
        // Only the favourite icon is registered with this listener; clicks on the row itself go to
        // the separate listener set in onFinishInflate.
        int id = v.getId();
        if (id == R.id.web_fav) {
            new RemoveSavedLinkRequest(RetrofitClient.getDefaultApi()).removeWebsite(web.getUrl());
            EventBus.getDefault().post(new FavWebEvent(web));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        thumbView = (ImageView) findViewById(R.id.web_img);
        titleView = (TextView) findViewById(R.id.web_name);
        urlView = (TextView) findViewById(R.id.web_url);

        favView = findViewById(R.id.web_fav);
        favView.setOnClickListener(this);

        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!showFav) {
                    EventTracker.logEvent("home_web_opened");
                }

                // isInApp chooses between posting the Web for an in-app subscriber and launching
                // TranslateBrowserActivity with just the URL.
                if (web.isInApp()) {
                    EventBus.getDefault().post(new OpenInAppWebEvent(web));
                } else {
                    TranslateBrowserActivity.launch(getContext(), web.getUrl());
                }
            }
        });
    }
}
