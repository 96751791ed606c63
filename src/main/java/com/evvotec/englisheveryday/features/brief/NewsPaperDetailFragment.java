/*
 * Shows one NewsPaper as tabbed pages: one page per category plus a leading all-items page, each
 * described by a SelectedWebsite and handed to a BriefSourcePagerAdapter. The newspaper comes from
 * the arguments on first creation or from saved state after recreation. The pager is built in
 * onViewCreated and is built again when the ordering screen returns. The edit-order button starts
 * OrderItemsActivity with request code 200, and a RESULT_OK reply can replace the stored newspaper
 * before the pager is rebuilt. The fragment stays registered on the default EventBus from onCreate
 * until onDestroy.
 */
package com.evvotec.englisheveryday.features.brief;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.app4english.learnenglishwithnews.R;
import com.google.android.material.tabs.TabLayout;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.NewsPaper;
import com.evvotec.englisheveryday.entities.SelectedSource;
import com.evvotec.englisheveryday.entities.SelectedWebsite;
import com.evvotec.englisheveryday.entities.WebsiteCategories;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.features.brief.pager.BriefSourcePagerAdapter;
import com.evvotec.englisheveryday.features.order.OrderItemsActivity;
import com.evvotec.englisheveryday.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewsPaperDetailFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Bundle key used for both the arguments and the saved state, so onCreate can read the
     * newspaper from either.
     */
    private static final String EXTRA_NEWSPAPER = "extra_news_paper";

    private TabLayout tabLayout;
    private TextView titleView;
    private ViewPager viewPager;
    private NewsPaper newsPaper;
    private BriefSourcePagerAdapter pagerAdapter;

    /**
     * Builds the category pages in getCategories order, then inserts the all-items page at index
     * 0, which shifts every tab by one. With three categories, position 0 is all items and
     * positions 1 to 3 are the categories. A null newspaper returns before any adapter is set.
     */
    private void setupPager(NewsPaper website) {
        if (website == null) return;
        List<SelectedSource> sources = new ArrayList<>();

        for (WebsiteCategories category : website.getCategories()) {
            SelectedWebsite selectedWebsite = new SelectedWebsite();
            selectedWebsite.setNewsPaper(website);
            selectedWebsite.setCategory(category);
            sources.add(selectedWebsite);
        }

        // first page shows all items of the newspaper
        SelectedWebsite selectedWebsite = new SelectedWebsite();
        // The all-items page carries the newspaper's unique name through setWebsites, plus the
        // cover URL. SelectedSourceNewsLoader and NewsByCategoryFragment read these to pick a
        // FilteredBriefLoader with an empty category and to show the cover.
        selectedWebsite.setWebsites(website.getUniqueName());
        selectedWebsite.setAllItem(true);
        selectedWebsite.setNewsPaper(website);
        selectedWebsite.setImgCover(website.getCover());
        sources.add(0, selectedWebsite);

        // Every call creates a new adapter, re-links the tabs to the pager and applies the color
        // of page 0.
        pagerAdapter = new BriefSourcePagerAdapter(getChildFragmentManager(), sources);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        highlightTab(pagerAdapter.parseSourceColor(getContext(), 0));
    }

    public static NewsPaperDetailFragment newInstance(NewsPaper newsPaper) {
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putParcelable(EXTRA_NEWSPAPER, newsPaper);
        NewsPaperDetailFragment fragment = new NewsPaperDetailFragment();
        fragment.setArguments(fragmentBundle);
        return fragment;
    }

    private void highlightTab(int color) {
    }

    /**
     * Runs on every onResume, so the title follows the current newspaper, including one replaced
     * by onActivityResult.
     */
    private void updateTitle() {
        if (newsPaper != null) {
            titleView.setText(newsPaper.getDisplayName());
        } else {
            titleView.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 matches the one passed to OrderItemsActivity.start in onClick, and only
        // that branch touches the pager, and only when a newspaper is already set. Without the
        // result_website extra the current newspaper is kept, and the pager is still rebuilt.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(getContext(), R.string.sign_in_done, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK && newsPaper != null) {
            if (data.hasExtra("result_website")) {
                newsPaper = data.getParcelableExtra("result_website");
            }
            setupPager(newsPaper);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.edit_order:
                OrderItemsActivity.start(this, 200, newsPaper);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes priority. On first creation the arguments must be present, as
        // newInstance sets them.
        newsPaper = savedInstanceState == null ? getArguments().getParcelable(EXTRA_NEWSPAPER) : savedInstanceState.getParcelable(EXTRA_NEWSPAPER);
        super.onCreate(savedInstanceState);
        if (newsPaper != null) {
            EventTracker.logNewsWebsite(newsPaper.getUniqueName());
        }
        // Pairs with the unregister in onDestroy. EventBus finds onPurchaseRefreshEvent through
        // its Subscribe annotation.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_paper_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addOnPageChangeListener in onViewCreated.
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Looks up the selected page's color through the pager adapter, with positions indexed as
        // setupPager built them (0 is all items).
        highlightTab(pagerAdapter.parseSourceColor(getContext(), position));
    }

    @Subscribe
    public void onPurchaseRefreshEvent(PurchaseRefreshEvent event) {
        if (event.purchased) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current newspaper, which may be the reordered one from onActivityResult, so
        // recreation restores it instead of the original argument.
        outState.putParcelable(EXTRA_NEWSPAPER, newsPaper);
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
        titleView = view.findViewById(R.id.toolbar_title);
        view.findViewById(R.id.edit_order).setOnClickListener(this);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        // setupPager uses viewPager and tabLayout, so it runs only after both are looked up above.
        setupPager(newsPaper);
    }
}
