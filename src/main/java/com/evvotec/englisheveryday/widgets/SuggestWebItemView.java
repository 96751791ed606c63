/*
 * Row for a suggested website: bind shows the Web's title, URL and thumbnail, and stores both the
 * Web and the listener. The click listener set in onFinishInflate forwards the stored Web to
 * OnWebClickListener.onWebSelected.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Web;
import com.evvotec.englisheveryday.features.website.OnWebClickListener;

public class SuggestWebItemView extends RelativeLayout{
    private Web web;
    private TextView titleView;
    private TextView urlView;
    private ImageView thumbView;
    private OnWebClickListener listener;

    public SuggestWebItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Web web, OnWebClickListener listener) {
        this.web = web;
        this.listener = listener;
        titleView.setText(web.getTitle());
        urlView.setText(web.getUrl());
        // The placeholder shows while the thumbnail loads, and dontAnimate skips the fade, so
        // recycled rows swap images without a transition.
        com.bumptech.glide.DrawableTypeRequest<String> thumbRequest = com.bumptech.glide.Glide.with(getContext()).load(web.getThumb());
        thumbRequest.dontAnimate();
        thumbRequest.placeholder(R.drawable.ic_web_thumb_none);
        thumbRequest.into(thumbView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.web_name);
        urlView = findViewById(R.id.web_url);
        thumbView = findViewById(R.id.web_img);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that come before bind, or when the listener is null, are ignored.
                if (listener != null) {
                    listener.onWebSelected(web);
                }
            }
        });
    }
}
