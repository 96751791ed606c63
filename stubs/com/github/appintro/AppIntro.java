// Stands in for com.github.appintro.AppIntro (AppIntro 6, not served): an activity that pages through the
// slides added to it. Its layout is getLayoutId() when a subclass gives one (the first ViewPager in it holds
// the slides), else a ViewPager made in code; onPageSelected is told each page that is selected. The layout's
// skip, next and done buttons work as the library's: skip and done tell the current slide, next goes on, and
// the last slide shows done instead of next and skip.
package com.github.appintro;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
    private ViewPager pager;
    private View skipButton;
    private View nextButton;
    private TextView doneButton;
    private boolean skipButtonEnabled = true;

    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                updateButtons();
                AppIntro.this.onPageSelected(position);
            }
        });
        skipButton = findViewById(R.id.skip);
        nextButton = findViewById(R.id.next);
        doneButton = findViewById(R.id.done);
        if (skipButton != null) {
            skipButton.setOnClickListener(v -> onSkipPressed(slides.get(pager.getCurrentItem())));
            nextButton.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
            doneButton.setOnClickListener(v -> onDonePressed(slides.get(pager.getCurrentItem())));
        }
    }

    /** Next and skip (when enabled) show before the last slide, done on it. */
    private void updateButtons() {
        if (skipButton == null) return;
        boolean last = pager.getCurrentItem() == slides.size() - 1;
        skipButton.setVisibility(skipButtonEnabled && !last ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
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
        updateButtons();
    }

    protected void onPageSelected(int position) {
    }

    /** Called by the done and skip buttons with the current slide. */
    protected void onDonePressed(@Nullable Fragment currentFragment) {
    }

    protected void onSkipPressed(@Nullable Fragment currentFragment) {
    }

    /** The status bar stays as the theme sets it. */
    protected void showStatusBar(boolean show) {
    }

    /** The next arrow's colour, the indicator and the separator stay as the layout draws them. */
    public void setNextArrowColor(int color) {
    }

    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
    }

    public void showSeparator(boolean showSeparator) {
    }

    public void setSkipButtonEnabled(boolean enabled) {
        skipButtonEnabled = enabled;
        updateButtons();
    }

    public void setDoneText(CharSequence text) {
        if (doneButton != null) doneButton.setText(text);
    }
}
