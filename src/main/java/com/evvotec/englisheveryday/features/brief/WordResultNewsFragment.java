/*
 * Lists news for one word. onCreate reads the word from saved state or from the arguments, and the
 * word is then shared with a WordNewsLoader presenter, a BriefResultRecyclerAdapter and the
 * toolbar title. Native ads from NativeAdManager reach the adapter while the fragment is
 * registered, from onCreate until onDestroy.
 */
package com.evvotec.englisheveryday.features.brief;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.base.NativeAdListener;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.features.brief.pager.BriefResultRecyclerAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;

import java.util.List;

public class WordResultNewsFragment extends ListFragment implements NativeAdListener {

    private BriefResultRecyclerAdapter adapter3;
    private String word;

    public static WordResultNewsFragment newInstanceForWord(String word) {
        WordResultNewsFragment fragment = new WordResultNewsFragment();
        Bundle bundle = new Bundle();
        // The key extra_word is also used by readArguments and onSaveInstanceState, so the word
        // survives recreation.
        bundle.putString("extra_word", word);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments(Bundle savedInstanceState) {
        Bundle bundle;
        // Saved state is preferred. On first creation the arguments set by newInstanceForWord must
        // exist, because bundle is dereferenced without a check.
        bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        word = bundle.getString("extra_word");
    }

    @Override
    public void onNativeAdsLoaded(List<NativeAd> nativeAds) {
        if (adapter3 != null) {
            adapter3.setNativeAds(nativeAds);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_result_news;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> dataSource) {
        adapter3 = new BriefResultRecyclerAdapter(getContext(), dataSource, word);
        return adapter3;
    }

    @Override
    public ListPresenter createPresenter() {
        return new WordNewsLoader(getContext(), this, word);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        readArguments(savedInstanceState);
        // readArguments runs first so word is set before the base class's creation. The ad
        // listener is added only afterwards, and ads reaching onNativeAdsLoaded before
        // createAdapter are skipped by the null check.
        super.onCreate(savedInstanceState);
        NativeAdManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NativeAdManager.getInstance().removeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_word", word);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(word);
    }
}
