/*
 * Hosts a channel's videos as two swipeable tabs, All at position 0 and Popular at position 1,
 * under a toolbar whose back view returns to the previous screen. onCreate restores the channel
 * from saved state or the arguments and registers with EventBus. onViewCreated builds a
 * TabsAdapter on the child fragment manager and links the ViewPager to the TabLayout. An ad
 * container is looked up only for users who are not premium and may see ads, and a purchase event
 * hides it. The channel is saved in onSaveInstanceState so it survives recreation.
 */
package com.evvotec.englisheveryday.features.video.channel;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app4english.learnenglishwithnews.R;
import com.google.android.material.tabs.TabLayout;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.Chanel;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.utils.common.AdsHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChannelTabsFragment extends BaseFragment {

    private Chanel chanel;
    private AllVideosFragment allFragment;
    private PopularVideosFragment popularFragment;
    private FrameLayout adContainer;
    /**
     * Keeps fragments and titles in two parallel lists filled by addTab, so position i pairs
     * fragments[i] with titles[i].
     */
    private class TabsAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addTab(Fragment fragment, String title) {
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

        @Override
        public Parcelable saveState() {
            // Only the "states" entry is nulled below and the rest of the superclass bundle is
            // kept, so pages are recreated without their earlier saved fragment state.
            Bundle bundle = (Bundle) super.saveState();
            // Drop the saved fragment states
            if (bundle != null) {
                bundle.putParcelableArray("states", null);
            }

            return bundle;
        }
    }

    public ChannelTabsFragment() {

    }

    public static ChannelTabsFragment newInstance(Chanel chanel) {
        Bundle args = new Bundle();
        args.putParcelable("extra_chanel", chanel);
        ChannelTabsFragment fragment = new ChannelTabsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Creates new All and Popular fragments on each call and keeps them in allFragment and
     * popularFragment; the addTab order fixes their tab positions.
     */
    private void setupTabs(ViewPager viewPager) {
        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());
        popularFragment = PopularVideosFragment.newInstance(chanel);
        allFragment = AllVideosFragment.newInstance(chanel);

        adapter.addTab(allFragment, getString(R.string.all));
        adapter.addTab(popularFragment, getString(R.string.popular));

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over arguments; if both are missing, chanel stays null and the child
        // fragments receive a null channel.
        if (savedInstanceState != null)
            chanel = savedInstanceState.getParcelable("extra_chanel");
        else if(getArguments() != null)
            chanel = getArguments().getParcelable("extra_chanel");
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy, so purchase events arrive
        // for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_music_video_container, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPurchaseRefreshEvent(PurchaseRefreshEvent event) {
        // adContainer is null when ads were never allowed or were already hidden, so later
        // purchase events do nothing; it is cleared after hiding so the view is changed once.
        if (event.purchased) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
                adContainer = null;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_chanel", chanel);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View toolbar = view.findViewById(R.id.back);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        if(!App.isPremium() && AdsHelper.canShowAds(getActivity())) {
            adContainer = view.findViewById(R.id.ad_container);
        }
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // setupTabs must run before setupWithViewPager, because the TabLayout reads its tab titles
        // from the adapter already set on the pager.
        setupTabs(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }
}
