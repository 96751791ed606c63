/*
 * Shows a back button and a two-tab pager of exercise lists. The first tab's list is created with
 * newInstance(false) under the all_exercises title, and the second with newInstance(true) under
 * the history_video title. onViewCreated finds the views and builds the adapter through
 * setupViewPager, and only then links the tab layout so that the tabs take the adapter's page
 * titles. The fragment stays registered on the default EventBus from onCreate until onDestroy.
 */
package com.evvotec.englisheveryday.features.exercise;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app4english.learnenglishwithnews.R;
import com.google.android.material.tabs.TabLayout;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.features.exercise.listener.ExerciseListFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ExerciseContainerFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Holds pages and titles in two parallel lists that only addFragment writes to, so index i in
     * one matches index i in the other, and getCount, getItem and getPageTitle agree.
     */
    private class ExercisePagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ExercisePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Parcelable saveState() {
            // super.saveState stores each page's saved fragment state under the "states" key. With
            // that array nulled, restoreState finds no page states, so pages rebuilt after a
            // restore start fresh. The rest of the bundle is returned unchanged, and a null bundle
            // is passed through.
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                // Discard the saved fragment states
                bundle.putParcelableArray("states", null);
            }
            return bundle;
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the pages' lifetimes to this fragment rather than to the
        // activity.
        ExercisePagerAdapter adapter = new ExercisePagerAdapter(getChildFragmentManager());
        ExerciseListFragment allFragment = ExerciseListFragment.newInstance(false);
        ExerciseListFragment historyFragment = ExerciseListFragment.newInstance(true);
        adapter.addFragment(allFragment, getString(R.string.all_exercises));
        adapter.addFragment(historyFragment, getString(R.string.history_video));
        viewPager.setAdapter(adapter);
        // There are only two pages, so a limit of 2 keeps both list fragments alive while the
        // other tab is shown, and switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the subscription spans the whole fragment
        // instance, even while its view is destroyed. Registering the same subscriber twice
        // throws, so both calls must move together.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercises_container, container, false);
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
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
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        setupViewPager(viewPager);
        // Must follow setupViewPager, because setupWithViewPager builds one tab per page from the
        // adapter already set on the pager.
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
    }
}
