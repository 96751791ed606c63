/*
 * Shows a horizontal list of popular news above tabs, with one page per podcast category.
 * onViewCreated builds the views and the popular-news adapter over the shared popularNews list.
 * The presenter from PodcastPresenterFactory then loads the data, and onDataLoaded fills that list
 * and builds the tab pages, so onDataLoaded depends on onViewCreated having run first. Each page
 * is a SourceListFragment for one category. The fragment is registered on the default EventBus
 * from onCreate until onDestroy.
 */
package com.evvotec.englisheveryday.newsfeed;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app4english.learnenglishwithnews.R;
import com.google.android.material.tabs.TabLayout;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.SelectedWebsite;
import com.evvotec.englisheveryday.entities.WebsiteCategories;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.features.history.HistoryActivity;
import com.evvotec.englisheveryday.features.newsdetail.NewsDetailWebviewActivity;
import com.evvotec.englisheveryday.features.website.TranslateBrowserActivity;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseFragment;
import com.evvotec.englisheveryday.home.news.NewsListAdapter;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PodcastContainerFragment extends RefreshBaseFragment<PodcastPresenter> {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NewsListAdapter popularAdapter;
    private List<NewsV2> popularNews;

    /**
     * Makes a fresh pager adapter on each call, replacing the old one, with one SourceListFragment
     * per category in list order. Each page gets a SelectedWebsite marked as podcasts and carrying
     * the category and its websites, and the tab title is the category's display name. Pages are
     * managed by the child fragment manager, so they belong to this fragment.
     */
    private void setupPodcastTabs(ViewPager viewPager, List<WebsiteCategories> categories) {
        PodcastPagerAdapter adapter = new PodcastPagerAdapter(getChildFragmentManager());
        for (WebsiteCategories category : categories) {
            SelectedWebsite selectedWebsite = new SelectedWebsite();
            selectedWebsite.setPodCasts(true);
            selectedWebsite.setWebsites(category.getWebsite());
            selectedWebsite.setCategory(category);
            adapter.addFragment(SourceListFragment.newInstance(selectedWebsite), category.getDisplayName());
        }
        viewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive instead of destroying them.
        viewPager.setOffscreenPageLimit(5);
    }

    private class PodcastPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * fragments and titles are parallel lists: addFragment appends to both, so index i gives
         * page i and its tab title.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public PodcastPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Only the base class's saved page states are cleared; the rest of its bundle is returned,
         * and a null bundle is passed through.
         */
        @Override
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
            }
            return bundle;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_podcast_container;
    }

    @Override
    public void onDataLoaded(PodcastPresenter model) {
        super.onDataLoaded(model);
        // Without a result or a podcast site list nothing is shown, and popular news is skipped as
        // well.
        if (model == null || model.getResult2() == null || model.getResult2().getPodCastSites() == null) {
            return;
        }
        // The popular list is filled only while it is empty, so a later load leaves it unchanged.
        // The empty NewsV2 at each end pad the list the way the empty Video entries do in
        // VideoAdapter: four popular items become six rows.
        if (popularNews.size() == 0 && model.getResult2().getPopularNews() != null) {
            List<NewsV2> newest = model.getResult2().getPopularNews();
            if (newest != null) {
                popularNews.clear();
                popularNews.addAll(newest);
                popularNews.add(0, new NewsV2());
                popularNews.add(new NewsV2());
                popularAdapter.notifyDataSetChanged();
            }
        }

        // Runs on every load and rebuilds all pages. The tabs are linked after the adapter is set,
        // so they pick up its page titles.
        setupPodcastTabs(viewPager, model.getResult2().getPodCastSites());
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public ModelPresenter<PodcastPresenter> createPresenter() {
        return new PodcastPresenterFactory(getContext(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPurchaseRefreshEvent(PurchaseRefreshEvent event) {
        boolean refreshGame = event.purchased;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        // This list is shared with popularAdapter; onDataLoaded changes it in place and then
        // notifies the adapter.
        popularNews = new ArrayList<>();
        RecyclerView lstPopular = view.findViewById(R.id.popular_list);
        lstPopular.setItemAnimator(null);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        lstPopular.setLayoutManager(layoutManager);

        // A news item opens the translating browser on its URL when flagged for it, otherwise the
        // detail screen by its id.
        popularAdapter = new NewsListAdapter(getContext(), popularNews, new NewsListAdapter.OnNewsClickListener() {
            @Override
            public void onNewsClick(NewsV2 data) {
                if (data.isOpenTranslatedBrowser()) {
                    TranslateBrowserActivity.launch(getContext(), data.getUrl());
                } else {
                    NewsDetailWebviewActivity.startWithId(getContext(), data.getNewId());
                }
            }
        });

        view.findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryActivity.startVideoHistory(getActivity());
            }
        });
        lstPopular.setAdapter(popularAdapter);
    }

}
