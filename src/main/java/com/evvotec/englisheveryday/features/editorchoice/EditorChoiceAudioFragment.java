/*
 * Full audio news list, opened from the audio button of the editor's choice container.
 * EditorChoiceNewsProvider supplies BriefNewsDataSource pages, which are shown through a compact
 * BriefRecyclerAdapter. The fragment registers with NativeAdManager so loaded native ads reach
 * that adapter. It also registers with EventBus so a purchase hides the ad container. Both
 * registrations happen in onCreate and are removed in onDestroy, so ads or events can arrive while
 * the view or adapter does not exist yet.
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
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.features.brief.pager.BriefRecyclerAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.utils.common.AdsHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditorChoiceAudioFragment extends ListFragment implements FlashSaleHost, NativeAdListener {
    private FrameLayout adContainer;
    private FrameLayout flashSaleView;
    private TextView titleView;
    /**
     * Kept so that native ads delivered later can be pushed into the adapter.
     */
    private BriefRecyclerAdapter adapter5;

    public static EditorChoiceAudioFragment newInstance() {
        Bundle args = new Bundle();
        EditorChoiceAudioFragment fragment = new EditorChoiceAudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onNativeAdsLoaded(List<NativeAd> nativeAds) {
        // Ads that arrive before createAdapter has run are dropped here.
        if (adapter5 != null) {
            adapter5.setNativeAds(nativeAds);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_with_back;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> model) {
        // false is the same flag that EditorChoiceListFragment sets from whether its source is a
        // SelectedTopic.
        adapter5 = new BriefRecyclerAdapter(getContext(), model, false);
        adapter5.setCompact(true);
        return adapter5;
    }

    @Override
    public ListPresenter createPresenter() {
        return new EditorChoiceNewsProvider(getContext(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeAdManager.getInstance().addListener(this);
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
        // Only a completed purchase hides ads. The reference is then cleared, so later events do
        // nothing.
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
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The ad container is looked up only for non-premium users when ads may be shown.
        // Otherwise it stays null and purchase events skip it.
        if (!App.isPremium() && AdsHelper.canShowAds(getActivity())) {
            adContainer = view.findViewById(R.id.ad_container);
        }
        flashSaleView = view.findViewById(R.id.flash_sale_view);
        titleView = view.findViewById(R.id.toolbar_title);
        // The title is a fixed literal rather than a string resource.
        titleView.setText("Tất cả Audio");
        addFlashSaleView();
    }

    @Override
    public void addFlashSaleView() {
    }
}
