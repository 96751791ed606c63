/*
 * Shows the books of one category as a paged list. The category arrives in the fragment arguments
 * or saved state, and its unique name drives the BookListPresenter. SmallBookAdapter renders the
 * rows. The fragment listens on the default EventBus from onCreate until onDestroy, so a purchase
 * can hide the ad slot while the screen is alive. onViewCreated wires the back button, captures
 * the ad container only when ads may appear, and sets the title from the category.
 */
package com.evvotec.englisheveryday.books;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.BookCategories;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.base.FlashSaleHost;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.utils.common.AdsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookCategoriesFragment extends com.evvotec.englisheveryday.fragments.ListFragment implements FlashSaleHost {

    private BookCategories categories;
    private FrameLayout adContainer, flashSaleView;
    private TextView toolbarTitle;

    /**
     * The category is stored under "extra_data", the key that onCreate and onSaveInstanceState
     * also use, so a restored fragment reads it the same way as a new one.
     */
    public static BookCategoriesFragment newInstance(int containerId, BookCategories categories) {
        Bundle args = new Bundle();
        args.putParcelable("extra_data", categories);
        args.putInt("extra_container_id", containerId);
        BookCategoriesFragment fragment = new BookCategoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_with_back_for_book;
    }

    /**
     * Turns on paging for this list.
     */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void addFlashSaleView() {
    }

    /**
     * Rows use SmallBookAdapter over the data source that the presenter's loader supplies.
     */
    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> dataSource) {
        return new SmallBookAdapter(getContext(), dataSource);
    }

    @Override
    public com.evvotec.englisheveryday.fragments.ListPresenter createPresenter() {
        // The category's unique name is passed in the presenter's bookId slot and ends up in
        // BookListLoader. categories must already be set at this point or this call throws.
        return new BookListPresenter(getContext(), this, categories.getUniqueName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved state wins over the arguments because onSaveInstanceState writes the category back
        // under the same key. The category is read before super.onCreate, so it is set before
        // base-class setup that may need it.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            categories = args.getParcelable("extra_data");
        }
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; a second register without it
        // would throw from EventBus.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPurchaseRefreshEvent(PurchaseRefreshEvent purchaseRefreshEvent) {
        // Only a purchase hides the ads. Clearing adContainer afterwards turns repeated events
        // into no-ops.
        if (purchaseRefreshEvent.purchased) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
                adContainer = null;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_data", categories);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // The ad container is kept only for non-pro users whom AdsHelper allows ads for; otherwise
        // it stays null and purchase events have nothing to hide.
        if (!App.isPro()) {
            if (AdsHelper.canShowAds(getActivity())) {
                adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
            }
        }

        flashSaleView = (FrameLayout) view.findViewById(R.id.flash_sale_view);

        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        // The title comes from the category, so a fragment built without one fails here.
        toolbarTitle.setText(categories.getTitle());
        addFlashSaleView();
    }
}
