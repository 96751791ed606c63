/*
 * Supplies a fixed list of fragments that are built elsewhere as the pages of a pager. Only the
 * visible page is resumed, and every page is rebuilt whenever notifyDataSetChanged is called.
 * Saved state keeps the base class bundle but drops its per-page fragment states.
 */
package com.evvotec.englisheveryday.features.vocabulary.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evvotec.englisheveryday.base.BaseFragment;

import java.util.ArrayList;

public class VocabPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<BaseFragment> fragments;

    public VocabPagerAdapter(@NonNull FragmentManager fm, ArrayList<BaseFragment> fragments) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, off-screen pages go no further than started,
        // and only the current page reaches resumed.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Recreate every page when the data set changes
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages instead of failing.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        if (bundle != null) {
            bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
        }
        return bundle;
    }
}
