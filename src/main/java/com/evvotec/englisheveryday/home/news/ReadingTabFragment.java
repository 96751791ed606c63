/*
 * Reading tab screen: a paged list fed by ReadingPresenter, with a header holding a horizontal row
 * of editor news, shortcut buttons, and slots for the promo and action-bar widgets. Each button,
 * while the fragment is resumed, pushes a container fragment onto the back stack with slide
 * animations. Tapping a news item opens either the translate browser or the detail screen. Native
 * ads reach the list adapter through NativeAdManager, and the fragment listens on EventBus; both
 * registrations last from onCreate to onDestroy. The editor row is filled from the presenter's
 * loaded data the first time setData finds it empty.
 */
package com.evvotec.englisheveryday.home.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.appbar.AppBarLayout;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.base.ActionBarHost;
import com.evvotec.englisheveryday.base.FlashSaleHost;
import com.evvotec.englisheveryday.base.NativeAdListener;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.events.AdsCheckEvent;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.features.editorchoice.EditorChoiceContainerFragment;
import com.evvotec.englisheveryday.features.home.adapters.ReadingAdapter;
import com.evvotec.englisheveryday.features.main.WidgetHolder;
import com.evvotec.englisheveryday.features.newsdetail.NewsDetailWebviewActivity;
import com.evvotec.englisheveryday.features.website.TranslateBrowserActivity;
import com.evvotec.englisheveryday.features.website.WebsiteContainerFragment;
import com.evvotec.englisheveryday.books.BookContainerFragment;
import com.evvotec.englisheveryday.books.ImportDocumentFragment;
import com.evvotec.englisheveryday.config.PromoPopupManager;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.widgets.MainActionBarView;
import com.evvotec.englisheveryday.widgets.RecyclerViewHeader;
import com.evvotec.englisheveryday.widgets.SaleOffView;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReadingTabFragment extends ListFragment implements FlashSaleHost, ActionBarHost, NativeAdListener {


    private FrameLayout flashSaleContainer;
    private FrameLayout actionBarContainer;
    /**
     * Typed copy of the base presenter, kept so the editor news and suggested writer can be read
     * without casts.
     */
    private ReadingPresenter readingPresenter;
    /**
     * Backing list shared with newsAdapter. It is recreated empty with each view and filled once
     * by setData, with a blank NewsV2 at each end.
     */
    private List<NewsV2> newsItems;
    private NewsListAdapter newsAdapter;
    /**
     * Container of the horizontal editor row; it is hidden whenever there are no editor news.
     */
    private View listView;
    private AppBarLayout appBar;
    /**
     * Main list adapter, kept so native ads can be handed to it after it exists.
     */
    private ReadingAdapter editorChoiceAdapter;

    @Override
    protected boolean shouldHideOnError() {
        return false;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> dataSource) {
        // readingPresenter must already be set, so createPresenter has to have run. The
        // suggested-writer item is read only once, here, and is null if the loader was not yet
        // created.
        editorChoiceAdapter = new ReadingAdapter(getContext(), readingPresenter.getSuggestWriter(),
                (PagedListDataSource<?>) dataSource);
        return editorChoiceAdapter;
    }

    @Override
    public ListPresenter createPresenter() {
        // Called from BaseMvpFragment.onCreate; the same object is stored both here and as the
        // base presenter.
        readingPresenter = new ReadingPresenter(getContext(), this);
        return readingPresenter;
    }

    /**
     * When layoutManager.findFirstVisibleItemPosition() is 0 or less, a tap reloads the list instead of scrolling. Otherwise
     * the app bar expands and the list scrolls to the top.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() <= 0) {
                if (refreshLayout != null) {
                    // The refresh spinner is turned on by hand, because this reload starts from a
                    // tap rather than a pull gesture.
                    refreshLayout.setRefreshing(true);
                }
                if (presenter != null) {
                    ((ListPresenter) presenter).reloadList();
                }
            } else {
                // Expanding the app bar first makes the top of the list fully visible once
                // scrolling ends.
                if (appBar != null) {
                    appBar.setExpanded(true, true);
                }
                //scroll to top
                if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() > 20) {
                    // Far down the list, for example with row 35 as the first visible one, the
                    // list jumps straight to the top. At rows 1 to 20 it animates there.
                    recyclerView.scrollToPosition(0);
                } else {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        }
    }

    @Override
    public int getDividerHeight() {
        return getResources().getDimensionPixelSize(R.dimen.list_divider_height_none);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_reading;
    }


    @Override
    public void setData(PagedListDataSource<?> data) {
        // Must run after onViewCreated, since it uses listView, newsItems and newsAdapter created
        // there.
        super.setData(data);
        if (readingPresenter.getNews() == null) {
            listView.setVisibility(View.GONE);
        } else {
            // Fills the row only while it is empty, so later calls keep both its first contents
            // and its visibility.
            if (newsItems.size() == 0) {
                List<NewsV2> news = readingPresenter.getNews();
                if (news != null) {
                    newsItems.clear();
                    newsItems.addAll(news);
                    // Blank entries are added at both ends: 5 news become 7 items, with blanks at
                    // index 0 and 6.
                    newsItems.add(0, new NewsV2());
                    newsItems.add(new NewsV2());
                    newsAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK shows the sign-in success toast; every other result
        // is ignored here.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Toasty.success(getActivity(), R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    private void openTranslateBrowser() {
        // Transactions run only while resumed, because committing after the state is saved throws
        // IllegalStateException.
        if (this.isResumed()) {
            {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
                WebsiteContainerFragment containerFragment = new WebsiteContainerFragment();
                // The container id goes into the child's arguments before it is added, so the
                // child's onCreate can read where it lives.
                withContainerId(R.id.tab_reading_container, containerFragment);
                transaction.add(R.id.tab_reading_container, containerFragment, "TranslateBrowserContainerFragment");
                // Added to the back stack, so Back pops the child and shows this tab again.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after the superclass sets up its view, since the header attaches to recyclerView
        // and refreshLayout.
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.list_vn);
        actionBarContainer = view.findViewById(R.id.actionbar_layout);
        flashSaleContainer = view.findViewById(R.id.flash_sale_view);
        // A new list for each view means a recreated view starts empty, and setData fills it
        // again.
        newsItems = new ArrayList<>();
        appBar = view.findViewById(R.id.appBar);
        RecyclerViewHeader header = view.findViewById(R.id.header);
        header.attachTo(recyclerView, refreshLayout);
        RecyclerView newsList = view.findViewById(R.id.editors_news_list);
        // Item animations are turned off for the horizontal row.
        newsList.setItemAnimator(null);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        newsList.setLayoutManager(linearLayoutManager);
        newsAdapter = new NewsListAdapter(getContext(), newsItems, new NewsListAdapter.OnNewsClickListener() {
            @Override
            public void onNewsClick(final NewsV2 item) {
                // Items marked for the translated browser open by URL; all others open the detail
                // screen by news id.
                if (item.isOpenTranslatedBrowser()) {
                    TranslateBrowserActivity.launch(getContext(), item.getUrl());
                } else {
                    NewsDetailWebviewActivity.startWithId(getContext(), item.getNewId());
                }
            }
        });
        newsList.setAdapter(newsAdapter);

        // Books, newspapers and document import are pushed into tab_reading_container, each under
        // its own tag.
        view.findViewById(R.id.btn_books).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isResumed()) {
                    {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right);
                        BookContainerFragment containerFragment = new BookContainerFragment();
                        withContainerId(R.id.tab_reading_container, containerFragment);
                        transaction.add(R.id.tab_reading_container, containerFragment, "BookContainerFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        });
        view.findViewById(R.id.btn_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isResumed()) {
                    {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right);
                        NewsPaperListFragment containerFragment = new NewsPaperListFragment();
                        withContainerId(R.id.tab_reading_container, containerFragment);
                        transaction.add(R.id.tab_reading_container, containerFragment, "ListNewsPaperFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        });
        view.findViewById(R.id.see_all_editor_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isResumed()) {
                    {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right);
                        EditorChoiceContainerFragment containerFragment = new EditorChoiceContainerFragment();
                        // Editor's choice goes into container_all, the id that
                        // BaseFragment.getContainerId falls back to, rather than into the tab
                        // container.
                        withContainerId(R.id.container_all, containerFragment);
                        transaction.add(R.id.container_all, containerFragment, "EditorChoiceContainerFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        });
        view.findViewById(R.id.btn_epub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isResumed()) {
                    {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right);
                        ImportDocumentFragment containerFragment = new ImportDocumentFragment();
                        withContainerId(R.id.tab_reading_container, containerFragment);
                        transaction.add(R.id.tab_reading_container, containerFragment, "ImportMyDocumentFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        });
        view.findViewById(R.id.btn_browser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isResumed()) {
                    openTranslateBrowser();
                }
            }
        });
        // The widgets are added only after their containers are found above; each add does nothing
        // if its container is missing from the layout.
        addFlashSaleView();
        addActionBar();
    }

    @Override
    public void onNativeAdsLoaded(List<NativeAd> nativeAds) {
        // Ads that arrive before the adapter exists are not passed on.
        if (editorChoiceAdapter != null) {
            editorChoiceAdapter.setNativeAds(nativeAds);
        }
    }

    @Subscribe
    public void checkAdsView(AdsCheckEvent event) {
    }

    @Subscribe
    public void onPurchaseRefreshEvent(PurchaseRefreshEvent event) {
    }

    @Override
    public void addFlashSaleView() {
        if (flashSaleContainer != null) {
            // The promo view comes from the PromoPopupManager singleton for this context and is
            // appended to the container.
            SaleOffView saleLayout = PromoPopupManager.getInstance().getPopupView(getContext());
            flashSaleContainer.addView(saleLayout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so ad callbacks and bus events, including
        // BaseFragment's force-update subscriber, arrive for the whole fragment lifetime, not only
        // while the view exists.
        NativeAdManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NativeAdManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status-bar style is applied again on every resume.
        EventTracker.setNoStatusBarStyle(getActivity());
    }

    @Override
    public void addActionBar() {
        if (actionBarContainer != null) {
            // The action bar view is taken from the WidgetHolder singleton and appended to this
            // tab's container.
            MainActionBarView actionBarLayout = WidgetHolder.getInstance().getWidget(getContext());
            actionBarContainer.addView(actionBarLayout);
        }
    }
}
