/*
 * Lists websites vertically inside a home card with a see-all control. onFinishInflate creates the
 * backing list, the FavWebAdapter over it, row spacing and the click handler; bind copies the
 * item's websites into that list once, while it is empty. See-all logs an event and posts an
 * OpenScreenEvent naming WebsiteContainerFragment.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.Web;
import com.evvotec.englisheveryday.entities.home.HomeWebsiteItem;
import com.evvotec.englisheveryday.events.OpenScreenEvent;
import com.evvotec.englisheveryday.features.website.WebsiteContainerFragment;
import com.evvotec.englisheveryday.features.website.adapter.FavWebAdapter;
import com.evvotec.englisheveryday.widgets.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeWebsiteItemView extends RelativeLayout {
    private FavWebAdapter websiteAdapter;
    private List<Web> websites;
    private RecyclerView favoriteList;

    public HomeWebsiteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The item itself must be non-null, since getListWebsites is called on it before any check. A
     * null website list returns without change.
     */
    public void bind(HomeWebsiteItem homeWebsiteItem) {
        if (homeWebsiteItem.getListWebsites() == null) {
            return;
        }
        // Skipped before inflation (list still null) and after the first fill (list non-empty), so
        // the first set of websites stays.
        if (websites != null && websites.size() == 0) {
            websites.addAll(homeWebsiteItem.getListWebsites());
            websiteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        websites = new ArrayList<>();
        // The adapter keeps the same list that bind later fills.
        websiteAdapter = new FavWebAdapter(websites, false);
        favoriteList = findViewById(R.id.list_favorite);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Gap between rows comes from the list_divider_height dimension.
        SpacingItemDecoration heightSpacing = new SpacingItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.list_divider_height));
        favoriteList.setLayoutManager(layoutManager);
        favoriteList.setItemAnimator(null);
        favoriteList.addItemDecoration(heightSpacing);
        favoriteList.setAdapter(websiteAdapter);
        // Nested scrolling is off, so this list does not take part in a scrolling parent's nested
        // scroll handling.
        favoriteList.setNestedScrollingEnabled(false);
        findViewById(R.id.see_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("home_web_more_clicked");
                EventBus.getDefault().post(new OpenScreenEvent(WebsiteContainerFragment.class.getCanonicalName()));
            }
        });
    }
}
