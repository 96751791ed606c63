// Stands in for com.github.appintro.AppIntro (AppIntro 6, not served): an activity that pages through the
// slides added to it. Its layout is getLayoutId() when a subclass gives one (the first ViewPager in it holds
// the slides), else a ViewPager made in code; onPageSelected is told each page that is selected.
package com.github.appintro;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private FragmentPagerAdapter adapter;

    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager;
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            pager = findPager(findViewById(android.R.id.content));
        } else {
            pager = null;
        }
        if (pager == null) {
            pager = new ViewPager(this);
            pager.setId(View.generateViewId());
            setContentView(pager);
        }
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppIntro.this.onPageSelected(position);
            }
        });
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) return pager;
            }
        }
        return null;
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    protected void onPageSelected(int position) {
    }

    /** Done and skip buttons are not drawn by this stand-in, so these are called only by subclasses. */
    protected void onDonePressed(@Nullable Fragment currentFragment) {
    }

    protected void onSkipPressed(@Nullable Fragment currentFragment) {
    }

    /** The status bar stays as the theme sets it. */
    protected void showStatusBar(boolean show) {
    }

    /** No next arrow, indicator, separator, skip or done button is drawn by this stand-in. */
    public void setNextArrowColor(int color) {
    }

    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
    }

    public void showSeparator(boolean showSeparator) {
    }

    public void setSkipButtonEnabled(boolean enabled) {
    }

    public void setDoneText(CharSequence text) {
    }
}
