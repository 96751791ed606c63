/*
 * Pages a fixed list of fragments with a matching list of titles. Position i uses fragments.get(i)
 * and titles.get(i), so both lists must have the same length and the same order.
 */
package com.evvotec.englisheveryday.features.dictionary.pager;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class DictionaryPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<String>titles;

    public DictionaryPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments,List<String>titles){
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The fragment list alone sets the page count, so a shorter title list fails in
        // getPageTitle.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle  = (Bundle) super.saveState();
        // Drops the saved fragment states from the bundle
        if(bundle!=null){
            // With no saved fragment state array, pages are built from the supplied fragments
            // instead of being restored from saved state.
            bundle.putParcelableArray("states",null);
        }
        return bundle;
    }
}
