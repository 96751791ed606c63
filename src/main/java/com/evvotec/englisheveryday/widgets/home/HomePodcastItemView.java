/*
 * Shows a horizontal strip of podcast items on the home screen. onFinishInflate sets up the
 * RecyclerView with an adapter over the podcasts list, and bind fills that same list once. Tapping
 * an item opens either a translating browser on its URL or the news detail screen by id. The
 * see-all button posts an OpenScreenEvent on the default EventBus, naming the podcast container
 * fragment.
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
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.home.HomePodcastItem;
import com.evvotec.englisheveryday.events.OpenScreenEvent;
import com.evvotec.englisheveryday.features.newsdetail.NewsDetailWebviewActivity;
import com.evvotec.englisheveryday.features.website.TranslateBrowserActivity;
import com.evvotec.englisheveryday.home.news.NewsListAdapter;
import com.evvotec.englisheveryday.newsfeed.PodcastContainerFragment;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomePodcastItemView extends RelativeLayout {

    private List<NewsV2> podcasts;
    private NewsListAdapter newsAdapter;

    public HomePodcastItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The adapter and bind share this one list, so changing it and calling
        // notifyDataSetChanged is enough to refresh the strip.
        podcasts = new ArrayList<>();
        RecyclerView podcastRecycler = findViewById(R.id.podCast_list);
        podcastRecycler.setItemAnimator(null);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        podcastRecycler.setLayoutManager(layoutManager);
        newsAdapter = new NewsListAdapter(getContext(), podcasts, new NewsListAdapter.OnNewsClickListener() {
            @Override
            public void onNewsClick(NewsV2 newsItem) {
                EventTracker.logEvent("home_podcast_opened");
                // The item's own flag chooses the screen: the translating browser gets the URL,
                // and the detail screen gets the news id.
                if (newsItem.isOpenTranslatedBrowser()) {
                    TranslateBrowserActivity.launch(getContext(), newsItem.getUrl());
                } else {
                    NewsDetailWebviewActivity.startWithId(getContext(), newsItem.getNewId());
                }
            }
        });
        podcastRecycler.setAdapter(newsAdapter);

        findViewById(R.id.podCast_see_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("home_podcast_more_clicked");
                // The fragment's canonical class name tells EventBus subscribers which screen to
                // open.
                EventBus.getDefault().post(new OpenScreenEvent(PodcastContainerFragment.class.getCanonicalName()));
            }
        });
    }

    public void bind(HomePodcastItem homePodcastItem) {
        // Fills the list only on the first bind. Later binds return once the list has items, so
        // rebinding does not duplicate podcasts.
        if (homePodcastItem == null || homePodcastItem.getPodcasts() == null || podcasts == null || podcasts.size() != 0) {
            return;
        }
        podcasts.addAll(homePodcastItem.getPodcasts());
        // An empty NewsV2 is added at each end, so three podcasts become five adapter items.
        podcasts.add(0, new NewsV2());
        podcasts.add(new NewsV2());
        newsAdapter.notifyDataSetChanged();
    }
}
