/*
 * Renders a notification card: an optional image sized to the screen width, title, author name and
 * avatar, expandable content, and an action button whose label and click target follow the item's
 * action string. onFinishInflate looks up the views and creates expandedStates. bind, called per
 * item with its adapter position, passes that map and the position to SeeMoreTextView so expansion
 * is tracked per position across rebinds. Tapping the thumbnail opens ActivityViewImage with the
 * one image URL.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.home.HomeItemImage;
import com.evvotec.englisheveryday.entities.home.HomeNotificationItem;
import com.evvotec.englisheveryday.features.home.ActivityViewImage;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;
import com.evvotec.englisheveryday.widgets.SeeMoreTextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class NotificationHomeItemView extends RelativeLayout {
    private TextView titleView, authorView;
    private View imageContainer;
    private TextView actionButton;
    private SeeMoreTextView contentView;
    /**
     * Created once per view in onFinishInflate and keyed by adapter position.
     */
    private SparseBooleanArray expandedStates;

    /**
     * Action string of the last bound item.
     */
    private String action = "";
    private ImageView thumbView, authorIcon;

    /**
     * Image of the last bound item; openImage reads it, so a tap after a bind without an image
     * does nothing.
     */
    private HomeItemImage image;

    public NotificationHomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list always has one URL, so 0, the index passed from the thumbnail click, is its only
     * valid position.
     */
    private void openImage(int position) {
        if (image == null) {
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        images.add(image.getUrl());
        ActivityViewImage.launch(getContext(), position, images);
    }

    /**
     * Must run after onFinishInflate, since every view field comes from there.
     */
    public void bind(HomeNotificationItem homeNotificationItem, int position) {
        image = homeNotificationItem.getImage();
        if (image == null) {
            thumbView.setVisibility(GONE);
            imageContainer.setVisibility(GONE);
        } else {
            imageContainer.setVisibility(VISIBLE);
            thumbView.setVisibility(VISIBLE);
            // The height is set before loading so the view keeps the image's aspect ratio while
            // the placeholder shows; requestLayout applies the changed LayoutParams.
            thumbView.getLayoutParams().height = calculateImageHeight(image.getWidth(), image.getHeight());
            thumbView.requestLayout();
            if (image != null) {
                DrawableTypeRequest<String> builder = Glide.with(App.getContext()).load(image.getUrl());
                builder.dontAnimate();
                // Decodes at the width and height the item reports for the image.
                builder.override(image.getWidth(), image.getHeight());
                builder.placeholder(R.drawable.ic_no_image_large);
                builder.into(thumbView);
            } else {
                Glide.clear(thumbView);
                thumbView.setImageDrawable(null);
            }
        }

        titleView.setText(homeNotificationItem.getTitle());
        authorView.setText(homeNotificationItem.getAuthor());

        // The avatar is requested on every bind, with a placeholder until it loads.
        DrawableTypeRequest<String> builder = Glide.with(App.getContext()).load(homeNotificationItem.getAuthorAvatar());
        builder.dontAnimate();
        builder.placeholder(R.drawable.ic_no_image_rec);
        builder.into(authorIcon);
        // The shared map plus position let the content view restore its expanded or collapsed
        // state when this view is reused.
        contentView.bindText(homeNotificationItem.getContent(), expandedStates, position);
        action = homeNotificationItem.getAction();
        // A null action returns here, leaving the button's visibility, text and listener as the
        // previous bind left them.
        if (action == null) {
            return;
        }
        // "no_action" hides the button; any other value shows it. A value matching none of the
        // branches below keeps the text and listener from the previous bind.
        if (action.equals("no_action")) {
            actionButton.setVisibility(GONE);
        } else {
            actionButton.setVisibility(VISIBLE);
            if (action.equals("update_app")) {
                actionButton.setText(R.string.action_update_app);
                actionButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        EventTracker.openPlayStore(getContext(), "com.app4english.learnenglishwithnews");
                    }
                });
            } else if (action.equals("open_facebook")) {
                actionButton.setText(R.string.action_open_fb);
                actionButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        EventTracker.openFacebookPage(getContext(), "YOUR_FACEBOOK_PAGE_ID");
                    }
                });
            } else if (action.equals("open_page_facebook")) {
                // Facebook page, group and chat actions take their label from the item's action
                // text; the other actions use fixed string resources.
                actionButton.setText(homeNotificationItem.getActionText());
                actionButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        EventTracker.openFacebookPage(getContext(), homeNotificationItem.getFacebookId());
                    }
                });
            } else if (action.equals("open_group_facebook")) {
                actionButton.setText(homeNotificationItem.getActionText());
                actionButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        EventTracker.openFacebookGroup(getContext(), homeNotificationItem.getFacebookId());
                    }
                });
            } else if (action.equals("chat_page_facebook")) {
                actionButton.setText(homeNotificationItem.getActionText());
                actionButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        EventTracker.openMessenger(getContext(), homeNotificationItem.getFacebookId());
                    }
                });
            } else if (action.equals("open_web")) {
                actionButton.setText(R.string.action_open_web);
                actionButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        EventTracker.openCustomTab(getContext(), homeNotificationItem.getUrl());
                    }
                });
            } else if (action.equals("install_app")) {
                actionButton.setText(R.string.action_install_app);
                actionButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        EventTracker.openPlayStore(getContext(), homeNotificationItem.getAndroidApp());
                    }
                });
            }
        }
    }

    // scales the image height to the screen width minus the side margin
    protected int calculateImageHeight(int realWidth, int realHeight) {
        // Width is the full display width in pixels minus one margin_safe_base, as a float.
        float screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels
                - getResources().getDimension(R.dimen.margin_safe_base);
        // Example: a 1080-pixel screen minus a 32-pixel margin gives 1048; an 800×600 image then
        // gets 1048 × 600 / 800 = 786, truncated by the int cast.
        return (int) (screenWidth * realHeight / realWidth);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // One map per view instance, shared by every bind on it.
        expandedStates = new SparseBooleanArray();
        titleView = findViewById(com.facebook.R.id.title);
        imageContainer = findViewById(R.id.image_container);
        actionButton = findViewById(R.id.action_button);
        authorView = findViewById(R.id.author_name);
        authorIcon = findViewById(R.id.author_icon);
        TextView numberView = findViewById(R.id.number_img);
        contentView = findViewById(com.facebook.R.id.content);
        thumbView = findViewById(R.id.thumb_only_one);
        thumbView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Index 0 is the single URL openImage builds.
                openImage(0);
            }
        });
    }
}
