/*
 * Top screen of editor's choice. It lists website categories from EditorChoiceCategoryProvider
 * through EditorChoiceAdapter and acts as the row click listener. A category click or the audio
 * button adds a list fragment on top in the same container, with slide animations and a back stack
 * entry, so back returns here. The screen also shows a one-time tip until it is tapped, and hides
 * the ad container when an EventBus purchase event arrives.
 */
package com.evvotec.englisheveryday.features.editorchoice;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.base.FlashSaleHost;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.SelectedWebsite;
import com.evvotec.englisheveryday.entities.WebsiteCategories;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.utils.common.AdsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditorChoiceContainerFragment extends ListFragment implements FlashSaleHost, WebsiteCategoryClickListener {
    /**
     * Stays null when ads are not allowed, and is cleared again after a purchase.
     */
    private FrameLayout adContainer;
    private FrameLayout flashSaleView;
    private View tipView;
    private View audioButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_choice_container;
    }

    @Override
    public void onCategoryClick(WebsiteCategories category) {
        SelectedWebsite website = new SelectedWebsite();
        // Marks the selection as podcasts and carries both the category's website and the category
        // itself. The result is passed to EditorChoiceListFragment as its SelectedSource.
        website.setPodCasts(true);
        website.setWebsites(category.getWebsite());
        website.setCategory(category);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        EditorChoiceListFragment fragment = EditorChoiceListFragment.newInstance(website);
        // add, unlike replace, keeps this fragment under the new one. The tag names the screen for
        // later lookup.
        transaction.add(getContainerId(), fragment, "EditorChoiceByCategoryFragment");
        // Back pops the list fragment and returns to the categories with the reverse animations.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public int getDividerHeight() {
        // Rows are drawn without a divider gap.
        return getResources().getDimensionPixelSize(R.dimen.list_divider_height_none);
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> model) {
        return new EditorChoiceAdapter(getContext(), model, this);
    }

    @Override
    public ListPresenter createPresenter() {
        return new EditorChoiceCategoryProvider(getContext(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPurchaseRefreshEvent(PurchaseRefreshEvent event) {
        if (event.purchased) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
                adContainer = null;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!App.isPremium() && AdsHelper.canShowAds(getActivity())) {
            adContainer = view.findViewById(R.id.ad_container);
        }

        tipView = view.findViewById(R.id.tip_click_word);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap stores the shown flag and hides the tip. Later taps cannot occur,
                // because the check below keeps the tip gone once the flag is set.
                if (!AppPreferences.getInstance().isEditorChoiceGuidelineShown()) {
                    AppPreferences.getInstance().markEditorChoiceGuidelineShown();
                    tipView.setVisibility(View.GONE);
                }
            }
        });
        // Visibility is set from the stored flag each time the view is created, so the tip
        // reappears after recreation until it has been tapped.
        if (!AppPreferences.getInstance().isEditorChoiceGuidelineShown()) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }

        audioButton = view.findViewById(R.id.audio);
        // Opens the full audio list the same way a category opens its list, with the same
        // animations and back stack entry.
        audioButton.setOnClickListener(view1 -> {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            EditorChoiceAudioFragment fragment = EditorChoiceAudioFragment.newInstance();
            transaction.add(getContainerId(), fragment, "EditorChoicePodcastFragment");
            transaction.addToBackStack(null);
            transaction.commit();
        });

        view.findViewById(R.id.btn_back).setOnClickListener(v -> getActivity().onBackPressed());

        flashSaleView = (FrameLayout) view.findViewById(R.id.flash_sale_view);
        addFlashSaleView();
    }

    @Override
    public void addFlashSaleView() {
    }
}
