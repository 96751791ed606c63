/*
 * Backs a ViewPager with one NewsByCategoryFragment per selected source, titled with that source's
 * title. saveState drops the per-fragment saved states that the base adapter stores, so pages
 * restored later are rebuilt without them.
 */
package com.evvotec.englisheveryday.features.brief.pager;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.SelectedSource;
import com.evvotec.englisheveryday.features.brief.NewsByCategoryFragment;

import java.util.List;

public class BriefSourcePagerAdapter extends FragmentStatePagerAdapter {
    private List<SelectedSource> sources;

    public BriefSourcePagerAdapter(FragmentManager fragmentManager, List<SelectedSource> sources) {
        super(fragmentManager);
        this.sources = sources;
    }

    /**
     * Any exception, such as an unparseable color string or a position outside the list, falls
     * back to the app's default color.
     */
    public int parseSourceColor(Context context, int position) {
        try {
            return Color.parseColor(sources.get(position).getColor());
        } catch (Exception e) {
            return App.getInstance().defaultColor;
        }
    }

    @Override
    public int getCount() {
        return sources.size();
    }

    /**
     * Builds a new fragment on each call; the base adapter asks for one only when no fragment
     * exists for that page.
     */
    @Override
    public Fragment getItem(int position) {
        return NewsByCategoryFragment.newInstanceForSource(sources.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sources.get(position).getTitle();
    }

    @Override
    public Parcelable saveState() {
        Bundle state = (Bundle) super.saveState();
        if (state != null) {
            state.putParcelableArray("states", null);
        }
        return state;
    }
}
