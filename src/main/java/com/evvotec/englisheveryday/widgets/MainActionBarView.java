/*
 * Builds a bar with an offline button and a favorite button from layout_main_actionbar and turns
 * their taps into ActionBarEvent posts on the default EventBus: false for the offline button, true
 * for the favorite button. Each tap also logs an analytics event and switches that button's icon
 * to its inactive drawable. setOfflineActive and setFavoriteActive let other code swap the icons
 * back. Only the code-only constructor exists, and it runs init itself.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.events.ActionBarEvent;
import com.evvotec.englisheveryday.analytics.EventTracker;

import org.greenrobot.eventbus.EventBus;

public class MainActionBarView extends RelativeLayout {

    private View rootView;
    private LayoutInflater layoutInflater;
    private AppCompatImageView offlineButton, favoriteButton;

    public MainActionBarView(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        init();
    }

    public void init() {

        // With attachToRoot true, the inflated layout is added as a child of this view and the
        // returned view is this view itself, so the findViewById calls below search the new
        // children.
        rootView = layoutInflater.inflate(R.layout.layout_main_actionbar, this, true);

        offlineButton = (AppCompatImageView) rootView.findViewById(R.id.btn_offline);
        favoriteButton = (AppCompatImageView) rootView.findViewById(R.id.btn_favorite);

        offlineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline tap switches the icon to its inactive drawable, and the event carries
                // false so subscribers can tell it apart from a favorite tap.
                setOfflineActive(false);
                EventTracker.logEvent("home_download_screen_clicked");
                EventBus.getDefault().post(new ActionBarEvent(false));
            }
        });
        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("home_favorite_screen_clicked");
                setFavoriteActive(false);
                EventBus.getDefault().post(new ActionBarEvent(true));
            }
        });
    }

    /**
     * true selects ic_download_svg and false selects ic_download_not_bage; the click handler above
     * always passes false.
     */
    public void setOfflineActive(boolean active) {
        if (active) {
            offlineButton.setImageResource(R.drawable.ic_download_svg);
        } else {
            offlineButton.setImageResource(R.drawable.ic_download_not_bage);
        }
    }

    public void setFavoriteActive(boolean active) {
        if (active) {
            favoriteButton.setImageResource(R.drawable.ic_fav_badge_svg);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_fav_svg);
        }
    }
}
