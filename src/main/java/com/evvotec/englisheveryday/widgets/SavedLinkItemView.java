/*
 * Card for one saved link: tapping the card opens the stored Web's URL in
 * TranslateBrowserActivity. The delete button, routed through this class's own onClick, removes
 * the link and broadcasts the change.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Web;
import com.evvotec.englisheveryday.events.WebSavedEvent;
import com.evvotec.englisheveryday.features.website.TranslateBrowserActivity;
import com.evvotec.englisheveryday.features.website.request.SavedLinkStore;

public class SavedLinkItemView extends CardView implements View.OnClickListener {
    private Web web;

    public SavedLinkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ImageView thumb = findViewById(R.id.web_img);
        TextView title = findViewById(R.id.web_title);
        TextView url = findViewById(R.id.web_name);
        findViewById(R.id.web_del).setOnClickListener(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateBrowserActivity.launch(getContext(), web.getUrl());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the delete button is wired to this listener. The link is first removed by the Web's
        // key, and then a WebSavedEvent is posted on the default EventBus so subscribers can react
        // to the removal.
        if (v.getId() == R.id.web_del) {
            new SavedLinkStore().removeLink(web.getKey());
            org.greenrobot.eventbus.EventBus.getDefault().post(new WebSavedEvent(web));
        }
    }
}
