/*
 * Hosts the video section screen: it inflates the layout, builds a three-tab pager of child
 * fragments, wires the back and search buttons, and adds a subscribed-channels preview into its
 * own child slot once. The fragment is registered on the default EventBus from onCreate until
 * onDestroy. A ChanelClickEvent received while resumed pushes a new screen onto the parent
 * fragment manager's back stack: a channel tabs screen for the "music" channel, or a channel video
 * list for any other channel. The inner pager adapter serves fragment instances created up front
 * and discards the page states saved by its base class.
 */
package com.evvotec.englisheveryday.features.video;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.app4english.learnenglishwithnews.R;
import com.google.android.material.tabs.TabLayout;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.Chanel;
import com.evvotec.englisheveryday.events.ChanelClickEvent;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.features.history.HistoryVideoFragment;
import com.evvotec.englisheveryday.features.video.channel.ChannelTabsFragment;
import com.evvotec.englisheveryday.features.video.channeltab.ChannelTabFragment;
import com.evvotec.englisheveryday.features.video.videolist.ChannelVideoFragment;
import com.evvotec.englisheveryday.features.video.videolist.VideoTabFragment;
import com.evvotec.englisheveryday.features.video.web.SearchVideoByWebFragment;
import com.evvotec.englisheveryday.features.video.youryoutube.SubscribedChannelsFragment;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoContainerFragment extends BaseFragment {


    private ViewPager viewPager;
    private TabLayout tabLayout;


    /**
     * Creates all three tab fragments eagerly and registers them in tab order: channel,
     * categories, history. Titles come from string resources, so the fragment must be attached
     * when this runs.
     */
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the pages to this fragment's lifecycle instead of the
        // activity's.
        VideoPagerAdapter pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
        Fragment allVideo = new VideoTabFragment();
        Fragment  category = new ChannelTabFragment();
        Fragment  myVideo  = new HistoryVideoFragment();
        pagerAdapter.addFragment(allVideo, getString(R.string.channel));
        pagerAdapter.addFragment(category, getString(R.string.categories));
        pagerAdapter.addFragment(myVideo, getString(R.string.history_video));

        viewPager.setAdapter(pagerAdapter);

        // With only three pages, a limit of 3 keeps every page alive, so switching tabs never
        // recreates one.
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, longer than the view's life, so events can
        // arrive while the screen is stopped or covered; the click handler guards against that
        // with isResumed().
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_container, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Subscribe
    public void onOnClickSeeAll(ChanelClickEvent event) {
        Chanel chanel = event.chanel;
        // Events with no channel, or arriving while this fragment is not resumed, are dropped
        // without pushing anything.
        if (chanel == null || !isResumed()) 
            return;
        
        EventTracker.logVideoFavContent(chanel.isCategory(), chanel.getUniqueName());

        Fragment f1;
        FragmentTransaction ft;
        // Only the channel whose unique name is exactly "music" gets the tabbed screen; every
        // other name, including categories, opens the single video list.
        if (chanel
                .getUniqueName()
                .equals("music")) {
            // The screen is added over this fragment in the host container from getContainerId(),
            // not replaced, so this fragment stays underneath. addToBackStack lets Back pop it.
            ft = getFragmentManager().beginTransaction();
            // The four animations are enter and exit for the push, then popEnter and popExit for
            // the return on Back.
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            f1 = ChannelTabsFragment.newInstance(chanel);

            ft.add(getContainerId(), f1, "ListVideoMusicContainerFragment");
            ft.addToBackStack(null);
            ft.commit();
        } else {
            ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            f1 = ChannelVideoFragment.newInstance(chanel);

            ft.add(getContainerId(), f1, "VideoListFragmentTmp");
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Subscribe
    public void onPurchaseRefreshEvent(PurchaseRefreshEvent event) {
        boolean purchased = event.purchased;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);


        v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's back handling, which pops pushed back-stack entries
                // before leaving the screen.
                getActivity().onBackPressed();
            }
        });

        tabLayout = v.findViewById(R.id.tab_layout);
        viewPager = v.findViewById(R.id.view_pager);
        setupViewPager(viewPager);
        // Runs after the adapter is set, so the tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        v.findViewById(R.id.search_view).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                // The search screen goes into R.id.container_all rather than getContainerId(), and
                // is pushed onto the parent back stack with the same animations.
                ft.add(R.id.container_all, new SearchVideoByWebFragment(), "ListVideoMusicContainerFragment");
                ft.addToBackStack(null);
                ft.commit();

            }
        });


        // The tag lookup prevents a duplicate preview when onViewCreated runs again while the
        // child manager still holds the earlier one.
        if (getChildFragmentManager().findFragmentByTag("PreviewChannelSubscribedFragment") == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            int containerId = getContainerId();
            SubscribedChannelsFragment fragment = new SubscribedChannelsFragment();
            // Hands the preview this fragment's own container id, so screens it opens land in the
            // same host container.
            BaseFragment.withContainerId(containerId, fragment);

            ft.add(R.id.fragment_my_youtube, fragment, "PreviewChannelSubscribedFragment");
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Keeps two parallel lists whose indexes match, so addFragment order is the tab order. getItem
     * returns the stored instances instead of building new ones.
     */
    private class VideoPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String>   titles    = new ArrayList<>();

        public VideoPagerAdapter(FragmentManager manager) {
            super(manager);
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

        @Override
        public Parcelable saveState() {
            // The base class may return null when there is nothing to save, hence the check before
            // editing the bundle.
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
            }
            return bundle;
        }
    }
}
