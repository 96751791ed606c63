/*
 * Shows the paged news list for one selected source inside a tab. onCreate takes the source from
 * the arguments or the saved state, and it is then handed to the loader from createPresenter and
 * to the BriefRecyclerAdapter from createAdapter. Native ads delivered by NativeAdManager are
 * passed on to that adapter. The fragment listens to NativeAdManager and the default EventBus from
 * onCreate until onDestroy.
 */
package com.evvotec.englisheveryday.newsfeed;

import android.os.Bundle;
import android.view.View;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.SelectedSource;
import com.evvotec.englisheveryday.entities.SelectedTopic;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.features.brief.SelectedSourceNewsLoader;
import com.evvotec.englisheveryday.features.brief.pager.BriefRecyclerAdapter;
import com.evvotec.englisheveryday.base.NativeAdListener;
import com.evvotec.englisheveryday.recycler.DataAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SourceListFragment extends ListFragment implements NativeAdListener {
    private SelectedSource source;
    private BriefRecyclerAdapter adapter;

    /**
     * The source travels under the key extra_data, the same key that onCreate reads and
     * onSaveInstanceState writes.
     */
    public static SourceListFragment newInstance(SelectedSource source) {
        Bundle args = new Bundle();
        args.putParcelable("extra_data", source);

        SourceListFragment fragment = new SourceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onNativeAdsLoaded(List<NativeAd> nativeAds) {
        // Ads that arrive before createAdapter has run are not kept for later.
        if (adapter != null) {
            adapter.setNativeAds(nativeAds);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list_in_tab_layout;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> dataSource) {
        // The last argument is true only when the source is a SelectedTopic.
        adapter = new BriefRecyclerAdapter(getContext(), dataSource, source instanceof SelectedTopic);
        return adapter;
    }

    @Override
    public ListPresenter createPresenter() {
        return new SelectedSourceNewsLoader(getContext(), this, source);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NativeAdManager.getInstance().addListener(this);
        // Saved state wins over the arguments, so a recreated fragment uses the source it saved.
        // Reading it before super.onCreate puts it in place before the base class's creation step
        // runs.
        Bundle savedState = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (savedState != null) {
            source = savedState.getParcelable("extra_data");
        }
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NativeAdManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPurchaseRefreshEvent(PurchaseRefreshEvent event) {
        boolean refreshGame = event.purchased;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the source so onCreate can restore it after recreation.
        outState.putParcelable("extra_data", source);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
