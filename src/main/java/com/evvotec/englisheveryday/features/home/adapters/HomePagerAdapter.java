/*
 * Serves a fixed list of prebuilt DailyVocabItemView pages to a ViewPager, using each view itself
 * as the page key. instantiateItem attaches the view for a position, isViewFromObject matches by
 * identity and destroyItem only detaches it, so the same views are reused whenever pages come
 * back.
 */
package com.evvotec.englisheveryday.features.home.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.evvotec.englisheveryday.widgets.home.DailyVocabItemView;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter {

    List<DailyVocabItemView> views;

    public HomePagerAdapter(List<DailyVocabItemView> views,
                            Context context) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {

        // Returning the view's current index keeps that page in place on notifyDataSetChanged; a
        // view no longer in the list gets POSITION_NONE and is destroyed.
        for (int i = 0; i < getCount(); i++) {
            if ((View) object == views.get(i)) {
                return i;
            }
        }

        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {

        ViewGroup view = views.get(position);
        // The view may still sit in another parent when the pager asks for it again, and addView
        // would throw if it already had one.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
