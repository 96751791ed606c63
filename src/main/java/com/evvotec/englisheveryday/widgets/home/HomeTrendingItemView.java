/*
 * Shows a trending-words card: a ViewPager of DailyVocabItemView pages over a background image,
 * plus a suggested-news panel that opens with an animation. bind builds the pages once, and saving
 * a word on a page starts loadNewsForWord for it. showSuggestedNews, called from outside, then
 * shows the loaded news and expands the panel, or hides it. selectedWord links a finished load to
 * the next display.
 */
package com.evvotec.englisheveryday.widgets.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.entities.home.HomeTrendingWordItem;
import com.evvotec.englisheveryday.entities.home.HomeVocabularyItem;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.ErrorListener;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.features.home.adapters.HomePagerAdapter;
import com.evvotec.englisheveryday.features.home.loaders.BriefLoader;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeTrendingItemView extends RelativeLayout {

    private ImageView background;
    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private List<DailyVocabItemView> wordViews;
    private LayoutSuggestVocabInNews suggestNewsView;
    private BriefLoader newsPresenter;
    /**
     * The word whose news has loaded and not yet been shown; empty means there is nothing to show.
     */
    private String selectedWord = "";

    public HomeTrendingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Grows the view from height 0 to its measured height over 300 ms. For a 400 px target, the
     * height is 200 px at the halfway point. The last frame sets WRAP_CONTENT so later content
     * changes still resize it.
     */
    private void expand(final View v) {
        v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(300);
        v.startAnimation(a);
    }

    /**
     * Each call replaces newsPresenter, and the replaced loader's listeners are cleared so a late
     * result of an earlier word changes nothing. selectedWord is set only when data arrives and is
     * cleared on error, so showSuggestedNews shows nothing until a load succeeds.
     */
    private void loadNewsForWord(final String key) {
        if (newsPresenter != null) {
            newsPresenter.clearListeners();
        }
        newsPresenter = new BriefLoader(RetrofitClient.getDefaultApi(), key);
        newsPresenter.addDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                selectedWord = key;
            }
        });

        newsPresenter.addErrorListener(new ErrorListener() {
            @Override
            public void onError(AppException error) {
                selectedWord = "";
            }
        });
        newsPresenter.getItemCount();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        background = findViewById(R.id.background);
        suggestNewsView = findViewById(R.id.suggest_news_in_vocab);
        viewPager = this.findViewById(R.id.view_pager);
        // A 5 dp gap between pages; setClipToPadding(false) lets neighbouring pages draw inside
        // the pager's padding.
        viewPager.setPageMargin((int) CommonUtils.dpToPx(getContext(), 5));
        viewPager.setClipToPadding(false);
        wordViews = new ArrayList<>();
        pagerAdapter = new HomePagerAdapter(wordViews, getContext());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so nearby word views are
        // not destroyed while swiping.
        viewPager.setOffscreenPageLimit(4);
    }

    public void bind(HomeTrendingWordItem homeTrendingWordItem) {
        // Builds pages only on the first bind; after that, wordViews is not empty and later calls
        // return.
        if (homeTrendingWordItem == null || homeTrendingWordItem.getWords() == null || wordViews.size() != 0) {
            return;
        }

        for (HomeVocabularyItem homeVocabularyItem : homeTrendingWordItem.getWords()) {
            DailyVocabItemView wordItemV = new DailyVocabItemView(getContext());
            // Each page's save action starts a news load for the saved word.
            wordItemV.bind(homeVocabularyItem, new DailyVocabItemView.WordSaveListener() {
                @Override
                public void onWordSave(String word) {
                    loadNewsForWord(word);
                }
            });
            wordViews.add(wordItemV);
        }
        pagerAdapter.notifyDataSetChanged();

        // Loading through the application context keeps this Glide request from being tied to an
        // activity's lifecycle; the placeholder shows until the image arrives, without a fade.
        DrawableTypeRequest<String> request = Glide.with(App.getInstance())
                .load(homeTrendingWordItem.getBackgroundUrl());
        request.dontAnimate();
        request.placeholder(R.drawable.bg_trending_word);
        request.into(background);
    }

    /**
     * Shows news only when the loader has a news list and selectedWord is set; an empty list hides
     * the panel. selectedWord is cleared after each show, so a second call hides the panel until
     * another load succeeds.
     */
    public void showSuggestedNews() {
        if (suggestNewsView == null || newsPresenter == null || newsPresenter.getResult2() == null || newsPresenter.getResult2().getData() == null || newsPresenter.getResult2().getData().getNewsV2List() == null || TextUtils.isEmpty(selectedWord)) {
            if (suggestNewsView != null) {
                suggestNewsView.setVisibility(GONE);
            }
        } else {
            if (newsPresenter.getResult2().getData().getNewsV2List().size() > 0) {
                suggestNewsView.showNews(newsPresenter.getResult2().getData().getNewsV2List(), selectedWord);
                // Expands only when the panel is not already visible, so a showing panel is
                // refreshed without replaying the animation.
                if (suggestNewsView.getVisibility() != View.VISIBLE) {
                    expand(suggestNewsView);
                }
            } else {
                if (suggestNewsView != null) {
                    suggestNewsView.setVisibility(GONE);
                }
            }
            selectedWord = "";
        }

    }
}
