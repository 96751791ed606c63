/*
 * News list for one selected source, such as a category chosen in the container fragment. The
 * source travels as the "extra_data" parcelable, both in the arguments and in saved state.
 * onCreate reads it before calling the base class, so it is already set when the presenter and
 * adapter read it. Loaded native ads are forwarded to the adapter, and purchase events hide the ad
 * container. Both registrations are removed in onDestroy.
 */
package com.evvotec.englisheveryday.features.editorchoice;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.base.FlashSaleHost;
import com.evvotec.englisheveryday.base.NativeAdListener;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.SelectedSource;
import com.evvotec.englisheveryday.entities.SelectedTopic;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.features.brief.SelectedSourceNewsLoader;
import com.evvotec.englisheveryday.features.brief.pager.BriefRecyclerAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.utils.common.AdsHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditorChoiceListFragment extends ListFragment implements FlashSaleHost, NativeAdListener {
    /**
     * Decides both the presenter's query and whether the adapter runs in topic mode. It must be
     * set before createPresenter and createAdapter run.
     */
    private SelectedSource source;
    private FrameLayout adContainer;
    private FrameLayout flashSaleView;
    private TextView titleView;
    private BriefRecyclerAdapter adapter4;

    /**
     * The source goes into the arguments, so it survives fragment recreation.
     */
    public static EditorChoiceListFragment newInstance(SelectedSource category) {
        Bundle args = new Bundle();
        args.putParcelable("extra_data", category);
        EditorChoiceListFragment fragment = new EditorChoiceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onNativeAdsLoaded(List<NativeAd> nativeAds) {
        if (adapter4 != null) {
            adapter4.setNativeAds(nativeAds);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_with_back;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> model) {
        // A SelectedTopic source turns on the adapter's topic mode. Every other source, including
        // the SelectedWebsite from a category click, does not.
        adapter4 = new BriefRecyclerAdapter(getContext(), model, source instanceof SelectedTopic);
        adapter4.setCompact(true);
        return adapter4;
    }

    @Override
    public ListPresenter createPresenter() {
        return new SelectedSourceNewsLoader(getContext(), this, source);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After recreation the saved bundle is read, otherwise the newInstance arguments. Both
        // keep the source under "extra_data".
        Bundle intent = savedInstanceState != null ? savedInstanceState : getArguments();
        if (intent != null)
            source = intent.getParcelable("extra_data");
        // Registered before super.onCreate, so ads loaded during base setup still reach this
        // listener. The listener only acts once adapter4 exists.
        NativeAdManager.getInstance().addListener(this);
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
        if (event.purchased) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
                adContainer = null;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the key that onCreate reads back after recreation.
        outState.putParcelable("extra_data", source);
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

        if (!App.isPremium() && AdsHelper.canShowAds(getActivity())) {
            adContainer = view.findViewById(R.id.ad_container);
        }
        flashSaleView = view.findViewById(R.id.flash_sale_view);
        titleView = view.findViewById(R.id.toolbar_title);
        // source must be non-null here. That holds when the fragment was created through
        // newInstance with a source.
        titleView.setText(source.getTitle());
        addFlashSaleView();
    }

    @Override
    public void addFlashSaleView() {
    }
}
