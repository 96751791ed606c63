/*
 * Shows the user's viewed-news history as a paged list, optionally limited to audio items through
 * the "extra_is_audio" flag. The ListFragment base class obtains a presenter and an adapter from
 * this class. The presenter builds its loader with the same audioOnly flag, and the adapter
 * renders the loaded items. From onCreate the fragment also listens to the native ad manager and
 * hands each delivered batch of ads to the adapter.
 */
package com.evvotec.englisheveryday.features.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.base.NativeAdListener;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.features.history.adapters.BriefHistoryAdapter;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;

import java.util.List;

public class HistoryNewsFragment extends ListFragment implements NativeAdListener {

    private boolean audioOnly;
    /**
     * Kept in a field so onNativeAdsLoaded can pass ads to the adapter created by createAdapter.
     */
    private BriefHistoryAdapter adapter;

    public static HistoryNewsFragment newInstance(boolean audioOnly) {
        HistoryNewsFragment fragment = new HistoryNewsFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_is_audio", audioOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> dataModel) {
        adapter = new BriefHistoryAdapter(getContext(), dataModel);
        return adapter;
    }

    @Override
    public ListPresenter createPresenter() {
        // audioOnly must already be set when this runs, otherwise the presenter loads the
        // unfiltered history.
        return new HistoryNewsPresenter(getContext(), this, audioOnly);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle parentBundle;
        // A saved bundle is used only when it holds the key; otherwise the arguments from
        // newInstance are used, and with neither the flag stays false.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_is_audio")) {
            parentBundle = savedInstanceState;
        } else {
            parentBundle = getArguments();
        }

        if (parentBundle != null) {
            audioOnly = parentBundle.getBoolean("extra_is_audio");
        }

        // The flag is read before super.onCreate so it is already set if the base class creates
        // the presenter during that call.
        super.onCreate(savedInstanceState);
        NativeAdManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NativeAdManager.getInstance().removeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.toolbar_title);
        tvTitle.setText(R.string.news_viewed);
    }

    @Override
    public void onNativeAdsLoaded(List<NativeAd> ads) {
        // Ads may be delivered before createAdapter has run; such a batch is dropped instead of
        // causing a null dereference.
        if (adapter != null) {
            adapter.setNativeAds(ads);
        }
    }
}
