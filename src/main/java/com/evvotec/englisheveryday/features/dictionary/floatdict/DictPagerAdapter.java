/*
 * Adapts a fixed list of page views to a ViewPager, using each view itself as the page key.
 * instantiateItem attaches the view at a position, detaching it from any earlier parent, and
 * destroyItem removes it again. Titles come from pages that implement DictView.
 */
package com.evvotec.englisheveryday.features.dictionary.floatdict;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class DictPagerAdapter extends PagerAdapter {

    List<ViewGroup> pages;

    public DictPagerAdapter(List<ViewGroup> pages, Context context) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page objects are the views returned by instantiateItem, so identity is the match.
        return view == (object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns the view's index, or POSITION_NONE if it is no longer in the list so the pager
        // drops it.
        for (int i = 0; i < getCount(); i++) {
            if (((View)object) == pages.get(i))
                return i;
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions and pages that are not a DictView get an empty title.
        if (pages == null || pages.size() == 0 ||
                position >= pages.size() || !(pages.get(position) instanceof DictView)) {
            return "";
        } else {
            return ((DictView) pages.get(position)).getDictTitle();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View currentItemView = pages.get(position);
        // reusing an item that is already the child of a parent causes an in valid state error
        if (currentItemView.getParent() != null) {
            ((ViewGroup)currentItemView.getParent()).removeView(currentItemView);
        }
        container.addView(currentItemView);
        return currentItemView;
    }
}
